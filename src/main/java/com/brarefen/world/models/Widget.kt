/*
 * Holds one widget as deserialized by Gson, with the JSON keys "configs" and "data" mapped to
 * config and widgetData, plus checks derived from its fields.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Widget(
    @SerializedName("configs")
    val config: WidgetConfig? = null,

    @SerializedName("data")
    val widgetData: WidgetData? = null,

    val meta: WidgetMetaData? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val id: Int? = 0,

    // widget configs
    val isHorizontal: Boolean? = false,
    val redirectUrl: String? = null,
    val scrollable: Boolean? = false,
    val isRounded: Boolean? = false,
    val interval: Int? = 0,
    val columnCount: Int? = 0,
    val type: String? = null,
    val textAlign: String? = null,
    val autoPlay: Boolean? = false,
    var aspectRatio: Float? = null,

    // child is only applicable in static widget
    val child: List<StaticWidgetData>? = null,
    val backgroundColor: String?,
    val backgroundImage: String?,
    var primaryId: Int? = null,
    var widgetState: WidgetState = WidgetState.Loading
) {
    /**
     * Any non-null child list, even an empty one, makes the widget static, which also decides
     * widgetNature.
     */
    fun isStaticWidget() = child != null

    fun isSearchWidget(): Boolean {
        // A missing data, payload or entity type falls back to empty, giving false.
        val entityType = widgetData?.payload?.entityType ?: ""
        return entityType == "search"
    }

    fun hasBackground(): Boolean {
        // True if either the image or the color has non-blank text.
        return !(backgroundImage.isNullOrBlank() && backgroundColor.isNullOrBlank())
    }

    fun imageRatio(): Float {
        // Without an aspect ratio the image is taken as square.
        return aspectRatio ?: 1.0f
    }

    fun widgetNature() = if (isStaticWidget()) "static_widget" else "dynamic_widget"

    fun widgetName() = this.title
}
