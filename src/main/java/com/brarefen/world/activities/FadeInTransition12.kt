/*
 * Supplies a navigation enter transition that fades the incoming destination in from full
 * transparency.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * tween(700) animates alpha from 0 up to 1 over 700 milliseconds.
 */
val FadeInTransition12: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
    {
        fadeIn(
            animationSpec = tween(700),
            initialAlpha = 0f
        )
    }
