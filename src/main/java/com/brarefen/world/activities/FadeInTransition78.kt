/*
 * Defines a navigation enter transition that fades the arriving destination in from alpha 0 over
 * 700 ms, with no delay before starting.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * FastOutSlowInEasing makes the fade accelerate quickly and decelerate as it approaches full
 * opacity.
 */
internal val FadeInTransition78: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    fadeIn(
        initialAlpha = 0.0f,
        animationSpec = tween(
            durationMillis = 700,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        )
    )
}
