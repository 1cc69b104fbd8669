/*
 * Groups optional layout settings, where counts default to 0 and scrolling to false.
 */
package com.brarefen.world.models

data class WidgetConfig(
    val columnCount: Int? = 0,
    val backgroundColor: String? = null,
    val backgroundImage: String? = null,
    val interval: Int? = 0,
    val scrollable: Boolean? = false
)
