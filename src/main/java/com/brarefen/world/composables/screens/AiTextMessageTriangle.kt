/*
 * Paints an AI text bubble's tail in AIChatBg, sized to whatever canvas it is drawn on.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.AIChatBg

// Draws the bubble tail as a triangle in the bottom-right half of the canvas.
internal object AiTextMessageTriangle : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // For a 20 by 10 canvas the corners are (20,0), (20,10) and (0,10), so the right angle
        // sits at the bottom-right.
        val trianglePath = Path().apply {
            moveTo(
                x = drawScope.size.width,
                y = 0f
            )
            lineTo(
                x = drawScope.size.width,
                y = drawScope.size.height
            )
            lineTo(
                x = 0f,
                y = drawScope.size.height
            )
        }
        // The default fill closes the path back to its start.
        drawScope.drawPath(
            path = trianglePath,
            brush = SolidColor(value = AIChatBg)
        )
    }
}
