/*
 * Draws a loading indicator of three dots that bounce up and darken one after another in an
 * endless loop. Each dot has its own remembered Animatable, driven by its own LaunchedEffect that
 * waits 100 ms per index before starting the same keyframe loop. The current values are read
 * during composition, and each value sets both the dot's upward shift and its colour.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarefen.world.ui.theme.YRBlack
import kotlinx.coroutines.delay

@Composable
fun DotsLoader(
    modifier: Modifier = Modifier,
    dotSize: Dp = 10.dp,
    dotsColor: Color = YRBlack.copy(alpha = 0.5f),
    spaceBetween: Dp = 2.dp,
    travelDistance: Dp = 5.dp,
) {
    // Each Animatable is remembered on its own, so the list is rebuilt on recomposition but holds
    // the same three instances, which keeps the LaunchedEffect keys stable.
    val animatables = listOf(
        remember { Animatable(0f) },
        remember { Animatable(0f) },
        remember { Animatable(0f) }
    )
    animatables.forEachIndexed { index, animatable ->
        LaunchedEffect(key1 = animatable) {
            // Stagger the dots so they bounce one after another
            delay(index * 100L)
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        // In one 1200 ms cycle a dot rises to 1 by 300 ms, falls back to 0 by 600
                        // ms, then rests; with the stagger, dot 1 peaks at 400 ms and dot 2 at 500
                        // ms.
                        durationMillis = 1200
                        0f at 0 using LinearOutSlowInEasing
                        1f at 300 using LinearOutSlowInEasing
                        0f at 600 using LinearOutSlowInEasing
                        0f at 1200 using LinearOutSlowInEasing
                    },
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    // Reading value here makes the composable recompose on each animation frame.
    val dys = animatables.map { it.value }

    // The distance is converted to pixels because translationY inside graphicsLayer is in pixels.
    val distanceToPx =
        with(LocalDensity.current) { travelDistance.toPx() }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The fixed size keeps the layout steady; dy only moves and tints each dot, from dotsColor
        // at rest to full YRBlack at the peak.
        dys.forEachIndexed { index, dy ->
            Box(
                modifier = Modifier
                    .size(dotSize)
                    .graphicsLayer {
                        // The value is negative because upward on screen is smaller y, so at dy 1
                        // with the default 5.dp the dot rises 5.dp.
                        translationY = -dy * distanceToPx
                    }
                    .background(
                        color = lerp(
                            start = dotsColor,
                            stop = YRBlack,
                            fraction = dy
                        ), shape = CircleShape
                    )
            )
            // Spacers go only between dots, giving two gaps for three dots.
            if (index != dys.lastIndex) {
                Spacer(modifier = Modifier.width(spaceBetween))
            }
        }
    }
}
