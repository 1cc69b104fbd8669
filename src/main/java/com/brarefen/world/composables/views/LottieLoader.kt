/*
 * Plays a raw-resource Lottie animation, looping forever while autoPlay is true. The composition
 * loads asynchronously, and its current value feeds both the progress animation and the drawn
 * animation.
 */
package com.brarefen.world.composables.views

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun LottieLoader(
    modifier: Modifier = Modifier,
   @RawRes  resId: Int,
    autoPlay: Boolean = true
) {
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(resId))
    val progress by animateLottieCompositionAsState(
        composition = composition.value,
        isPlaying = autoPlay,
        iterations = LottieConstants.IterateForever
    )

    // Progress is passed as a lambda, so the animated value is read when LottieAnimation needs it
    // rather than here.
    LottieAnimation(
        composition = composition.value,
        progress = { progress },
        modifier = modifier
    )
}
