/*
 * Defines an exit transition that fades a leaving navigation destination to alpha 0 over 700 ms
 * with no start delay.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * Its duration and easing match the fade-in transitions, so a cross-fade finishes on both sides
 * together.
 */
internal val FadeOutTransition79: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    fadeOut(
        targetAlpha = 0f,
        animationSpec = tween(
            durationMillis = 700,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
