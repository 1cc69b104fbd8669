/*
 * Top-level response that wraps a nullable list of widgets.
 */
package com.brarefen.world.models

data class StoriesResponse(
    val widgets: List<WidgetInfo>?
)
