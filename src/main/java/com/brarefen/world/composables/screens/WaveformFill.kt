/*
 * Draw callback that fills the lower-right half of the drawing area in YrWhite.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.YrWhite

object WaveformFill : (DrawScope) -> Unit {
    override fun invoke(it: DrawScope) {
        // The path runs from top-right to bottom-right to bottom-left, and the fill closes it back
        // to top-right. For a 100x40 area, the diagonal edge runs from (100,0) to (0,40).
        val waveformVectorPath = Path().apply {
            moveTo(it.size.width, 0f)
            lineTo(it.size.width, it.size.height)
            lineTo(0f, it.size.height)
        }
        it.drawPath(
            path = waveformVectorPath,
            brush = SolidColor(
                value = YrWhite
            )
        )
    }
}
