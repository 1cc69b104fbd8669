/*
 * Three composables draw audio levels, each from a different source: a polled integer drives a
 * circle's radius, an amplitude parameter drives a row of bars, and a MediaPlayer's audio session
 * drives FFT bars. The player variant attaches an Android Visualizer whose FFT callback writes
 * into Compose state, so each capture redraws the Canvas. That callback's bytes go through
 * convertFFTtoMagnitudes and calculateMagnitude, giving values scaled to 0..0.2.
 * getDroppedBarIndices picks random runs of bar indices for a drop pattern.
 */
package com.brarefen.world.composables.views

import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.log10
import kotlin.math.sin

@Composable
fun AudioVisualizer(
    modifier: Modifier = Modifier,
    amplitudeProvider: () -> Int,
) {
    var amplitude by remember { mutableStateOf(0f) }

    // Keyed on Unit, so the loop starts once and is cancelled when the composable leaves
    // composition; it polls the lambda captured in the first composition.
    LaunchedEffect(Unit) {
        while (true) {
            // Scales a 16-bit sample to about 0..100, e.g. 16384 gives 50; the radius below adds
            // 20 and is in pixels, not dp.
            amplitude = amplitudeProvider()  .toFloat() / 32768 * 100
            delay(50)
        }
    }

    Canvas(modifier = modifier.size(150.dp)) {
        drawCircle(
            color = Color.Cyan,
            radius = amplitude + 20, // Example: Change circle size based on amplitude
            style = Stroke(width = 4.dp.toPx())
        )
    }
}

@Composable
fun AudioVisualizer(
    modifier: Modifier,
    amplitude: Int = 500,
    lineWidth: Dp = 1.5.dp,
    lineSpacing: Dp = 2.dp,
    maxHeight: Dp = 24.dp,
    color: Color = Color.Black, // Set the line color to black
    defaultHeight: Dp = 1.5.dp // Minimum height of the bars
) {
    val animatedHeight = remember { Animatable(defaultHeight.value) }
    // Height added per amplitude unit, e.g. 24dp / 32768 ≈ 0.00073, so the default 500 adds about
    // 0.37 to the 1.5 base.
    val heightFactor = maxHeight.value / 32768f

    // State to keep track of bars that have fallen to the minimum height and their positions
    var droppedBarIndices by remember { mutableStateOf(emptySet<Int>()) }
    var totalBarCount by remember { mutableStateOf(0) }

    // Restarts on each amplitude change and reaches the new target within 50ms.
    LaunchedEffect(amplitude) {
        // Animate to the new height
        animatedHeight.animateTo(
            targetValue = defaultHeight.value + (amplitude * heightFactor),
            animationSpec = tween(durationMillis = 50, easing = FastOutSlowInEasing)
        )
    }

    val coroutineScope = rememberCoroutineScope()

    // Randomly reset the heights of some bars to simulate randomness
    if (amplitude > 250) {
        // Generate new random inactive bar indices
        val droppedCount = (totalBarCount * 0.6).toInt()  // 60% of bars are inactive
        // Runs on every recomposition while amplitude exceeds 250, so the dropped set is
        // reshuffled each time; with 100 bars, 60 stay at defaultHeight.
        droppedBarIndices = (0 until totalBarCount).shuffled().take(droppedCount).toSet()
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(maxHeight)) {
        // Calculate how many bars can fit within the container width
        if (totalBarCount == 0) {
            // Computed only from the first measured width; writing this state triggers another
            // composition that draws the bars.
            totalBarCount = (maxWidth / (lineWidth + lineSpacing)).toInt()
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(lineSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draw each line
            repeat(totalBarCount) { index ->
                // Apply a sine wave to simulate the wave effect
                val sineFactor =
                    sin((index + 1) * Math.PI / totalBarCount).toFloat()  // Sine wave multiplier
                // The sine multiplier rises from near 0 to a peak mid-row and back to 0 at the
                // last bar, so the factor spans 0.5..1.5 and the centre bars are tallest.
                val currentHeight =
                    (animatedHeight.value * (sineFactor + 0.5f)).coerceAtLeast(defaultHeight.value)  // Apply sine wave effect to height
                Box(
                    modifier = Modifier
                        .width(lineWidth)
                        .height(if (index in droppedBarIndices) defaultHeight else currentHeight.dp) // Reduce the height for inactive bars to default minimum
                        .background(color, shape = MaterialTheme.shapes.small)
                )
            }
        }
    }
}

@Composable
fun AudioVisualizer(
    player: MediaPlayer?,
    modifier: Modifier = Modifier,
    barsCount: Int = 112,
    barsColor: Color = Color(0xFFB56FE9),
    backgroundColor: Color = Color(0xFFEEEEEE)
) {
    // Returns before any remember, so no Visualizer is created until a player is present.
    if (player == null) return

    /*Initial bars values*/
    var magnitudes by remember { mutableStateOf(FloatArray(0)) }

    // Byte components lie in -128..127, so power never exceeds 128² + 128² = 32768; this bound,
    // about 45.15 dB, maps the loudest bin to 1.
    val maxMagnitude = calculateMagnitude(128f, 128f)

    // Keyed on the player, so a new player gets a new Visualizer on its audio session, and the old
    // one is released by the effect below.
    val visualizer = remember(player) {
        Visualizer(player.audioSessionId)
    }

    DisposableEffect(visualizer) {
        val captureSizeRange = Visualizer.getCaptureSizeRange()
        // Index 1 of the range is the largest capture size, giving the most FFT bins.
        visualizer.captureSize = captureSizeRange[1]

        visualizer.setDataCaptureListener(
            object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(
                    visualizer: Visualizer?,
                    bytes: ByteArray?,
                    samplingRate: Int
                ) = Unit

                override fun onFftDataCapture(
                    visualizer: Visualizer?,
                    bytes: ByteArray?,
                    samplingRate: Int
                ) {
                    if (bytes != null) {
                        // Assigning this state from the capture thread makes the Canvas redraw
                        // with the new bars.
                        magnitudes = convertFFTtoMagnitudes(
                            fft = bytes,
                            maxMagnitude = maxMagnitude,
                            smoothingFactor = 0.2f
                        )
                    }
                }
            },
            /* rate = */ Visualizer.getMaxCaptureRate() * 2 / 3,
            /* waveform = */ false,
            /* fft = */ true
        )

        visualizer.enabled = true

        onDispose {
            // Releases the native effect when the visualizer key changes or the composable leaves.
            visualizer.release()
        }
    }

    Canvas(
        modifier = modifier.background(backgroundColor)
    ) {
        // Each bar gets a slot two widths wide and is drawn one width wide, offset by half a width
        // so it is centred in its slot.
        val singleBarWidth = size.width / (barsCount * 2f)
        repeat(barsCount) { barIndex ->
            val sampleStep = magnitudes.size.toFloat() / barsCount
            val startIndex = barIndex * sampleStep
            val endIndex = startIndex + sampleStep
            val average = (startIndex.toInt() until endIndex.toInt()).map { sampleIndex ->
                magnitudes.getOrElse(sampleIndex) { 0f }
            }.sum() / sampleStep

            // Scaled to canvas height but never thinner than a bar is wide, so silent bars show as
            // rounded dots centred vertically.
            val height = (average * size.height).coerceAtLeast(singleBarWidth)
            drawRoundRect(
                color = barsColor,
                topLeft = Offset(
                    x = barIndex * singleBarWidth * 2f + singleBarWidth / 2f,
                    y = (size.height - height) / 2f
                ),
                size = Size(
                    width = singleBarWidth,
                    height = height
                ),
                cornerRadius = CornerRadius(25f, 25f)
            )
        }
    }
}

private fun calculateMagnitude(
    real: Float,
    imaginary: Float
): Float {
    // Guards log10(0), which would give negative infinity.
    return if (real == 0f && imaginary == 0f) {
        0f
    } else {
        // Power in decibels, e.g. components 3 and 4 give 10·log10(25) ≈ 13.98.
        10 * log10(((real * real) + (imaginary * imaginary)).toDouble()).toFloat()
    }
}

internal fun convertFFTtoMagnitudes(
    fft: ByteArray,
    maxMagnitude: Float,
    smoothingFactor: Float
): FloatArray {
    // For a 1024-byte capture n is 341, giving 170 slots; the loop fills indices 0..168 and the
    // last slot stays 0.
    val n = fft.size / 3
    val magnitudes = FloatArray(n / 2)

    for (index in 0 until n / 2 - 1) {
        // In the Visualizer FFT layout, bytes 0 and 1 hold the DC and Nyquist real parts, and
        // real/imaginary pairs begin at byte 2.
        val realComponent = fft[2 * index + 2].toFloat()
        val imaginaryComponent = fft[2 * index + 3].toFloat()
        val magnitude = calculateMagnitude(realComponent, imaginaryComponent)
        // Nonzero integer components give power of at least 1 and so at least 0 dB, so each value
        // lands in 0..smoothingFactor.
        magnitudes[index] = magnitude / maxMagnitude * smoothingFactor
    }

    return magnitudes
}



// Function to generate the random indices for the bars to drop
fun getDroppedBarIndices(totalBarCount: Int, dropPercentage: Double): Set<Int> {
    val droppedCount = (totalBarCount * dropPercentage).toInt()
    val droppedIndices = mutableSetOf<Int>()
    val activeIndices = mutableSetOf<Int>()

    // Each pass picks a random start not yet dropped and drops a run starting there.
    while (droppedIndices.size < droppedCount) {
        val randomIndex = (0 until totalBarCount).random()
        if (randomIndex !in activeIndices) {
            val remainingSlots = totalBarCount - randomIndex
            val remainingDroppedSlots = droppedCount - droppedIndices.size

            // Limit the continuous inactive values such that there are enough active values to display
            val maxContinuousDrops = (3..maxOf(3, minOf(remainingDroppedSlots, remainingSlots))).random()
            // Clipped at the last index, so a run near the end can be shorter than its drawn
            // length.
            val continuousDrops = (randomIndex until minOf(randomIndex + maxContinuousDrops, totalBarCount))
                .filter { it < totalBarCount }

            droppedIndices.addAll(continuousDrops)
            activeIndices.addAll(continuousDrops)
        }
    }

    return droppedIndices
}
