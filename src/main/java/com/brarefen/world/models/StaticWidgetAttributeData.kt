/*
 * Holds one optional url, which is null unless supplied.
 */
package com.brarefen.world.models

data class StaticWidgetAttributeData(
    val url: String? = null
)
