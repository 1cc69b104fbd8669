package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.YrWhite

// Draws the bubble tail as a triangle in the bottom-right half of the canvas.
internal object AiLoadingStateTriangle : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val trianglePath = Path().apply {
            // Corners go top-right, bottom-right, bottom-left; a filled drawPath closes the shape,
            // so no close() is needed.
            moveTo(drawScope.size.width, 0f)
            lineTo(drawScope.size.width, drawScope.size.height)
            lineTo(0f, drawScope.size.height)
        }
        drawScope.drawPath(
            path = trianglePath,
            brush = SolidColor(YrWhite)
        )
    }
}
