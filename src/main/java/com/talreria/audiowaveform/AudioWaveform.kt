package com.talreria.audiowaveform

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

/**
 * Draws the amplitudes as a row of rounded spikes, as many as fit the width, centred on the middle
 * line and scaled to the height. The part left of [progress] (0..1) is painted with [progressBrush],
 * the rest with [waveformBrush]; a tap or horizontal drag reports the touched fraction.
 */
@Composable
fun AudioWaveform(
    modifier: Modifier,
    waveformBrush: Brush,
    progressBrush: Brush,
    spikeWidth: Dp,
    spikeRadius: Dp,
    spikePadding: Dp,
    progress: Float,
    amplitudes: List<Int>,
    onProgressChange: (Float) -> Unit
) {
    val onChange by rememberUpdatedState(onProgressChange)
    Canvas(
        modifier = modifier
            .pointerInput(Unit) { detectTapGestures { onChange((it.x / size.width).coerceIn(0f, 1f)) } }
            .pointerInput(Unit) {
                detectHorizontalDragGestures { change, _ -> onChange((change.position.x / size.width).coerceIn(0f, 1f)) }
            }
    ) {
        val width = spikeWidth.toPx()
        val step = width + spikePadding.toPx()
        val count = (size.width / step).toInt()
        if (count <= 0 || amplitudes.isEmpty()) return@Canvas
        // The samples are stretched or merged to one value per spike, then scaled from a dot to the full height.
        val heights = amplitudes.map { it.toFloat() }
            .fillToSize(count) { it.average().toFloat() }
            .normalize(width, size.height)
        val spikes = Path()
        heights.forEachIndexed { index, height ->
            spikes.addRoundRect(
                RoundRect(
                    rect = Rect(Offset(index * step, (size.height - height) / 2), Size(width, height)),
                    cornerRadius = CornerRadius(spikeRadius.toPx())
                )
            )
        }
        drawPath(spikes, waveformBrush)
        clipRect(right = size.width * progress.coerceIn(0f, 1f)) { drawPath(spikes, progressBrush) }
    }
}
