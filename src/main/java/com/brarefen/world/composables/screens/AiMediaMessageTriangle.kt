package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.YrWhite

// Draws the bubble tail as a triangle in the bottom-right half of the canvas.
internal object AiMediaMessageTriangle : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val trianglePath = Path().apply {
            // Three corners: top-right, bottom-right, bottom-left. Filling closes the path back to
            // the start, so close() is unnecessary.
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
