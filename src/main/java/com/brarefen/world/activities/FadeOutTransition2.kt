/*
 * Supplies a navigation exit transition that fades the outgoing destination out to full
 * transparency.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * tween(700) animates alpha from 1 down to 0 over 700 milliseconds.
 */
val FadeOutTransition2: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
    {
        fadeOut(
            animationSpec = tween(700),
            targetAlpha = 0f
        )
    }
