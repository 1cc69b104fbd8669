/*
 * Gson-mapped description of one widget; every field is nullable, so keys absent from the JSON
 * stay null.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class WidgetInfo(
    val id: String?,
    val name: String?,
    val title: String?,
    val subtitle: String?,
    @SerializedName("widget_type")
    val widgetType: String?,
    val stories: List<Story>?,
    val shuffle: Boolean?,
    @SerializedName("thumbnail")
    val media: Media?,
    @SerializedName("redirect_type")
    val redirectType: String?,
)
