/*
 * Widget text and link, with its image address taken from the child.
 */
package com.brarefen.world.models

data class StaticWidgetData(
    val description: String? = null,
    val type: String? = null,
    val name: String? = null,
    val title: String? = null,
    val url: String? = null,
    val child: StaticWidgetDataChild? = null
) {

    val imageUrl get() = child?.imageUrl

    /**
     * True when either the title or the description has a non-whitespace character.
     */
    fun hasText(): Boolean = !title.isNullOrBlank() || !description.isNullOrBlank()

}
