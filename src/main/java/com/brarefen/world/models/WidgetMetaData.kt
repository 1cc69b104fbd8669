/*
 * Layout metadata for a widget, with a derived zero-based position.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class WidgetMetaData(
    @SerializedName("start_position")
    val startPosition: Int? = 0,
    val type: String? = "",
    val rows: Int? = null,
    val backgroundColor: String? = null,
    val backgroundImage: String? = null
) {
    /**
     * Turns the one-based start_position into a list index: 3 gives 2, while 0 or null give null.
     */
    val position: Int?
        get() = if (startPosition != null && startPosition != 0) startPosition - 1 else null
}
