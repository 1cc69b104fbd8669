/*
 * When animateStreak is true, suspends 500 ms and then tweens animatedProgress to 1f over 500 ms,
 * so it ends about one second after the call; otherwise it returns at once.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

private suspend fun animateStreakProgress(
    animateStreak: Boolean,
    animatedProgress: Animatable<Float, AnimationVector1D>,
) {
    if (animateStreak) {
        delay(500)
        animatedProgress.animateTo(1f, tween(500))
    }
}
