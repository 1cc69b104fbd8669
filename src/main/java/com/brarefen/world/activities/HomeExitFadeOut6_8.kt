/*
 * Supplies an exit transition that fades the outgoing destination out over 700 milliseconds, so it
 * matches the 700 millisecond fade-in enter transitions.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

val HomeExitFadeOut6_8: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = {
    fadeOut(animationSpec = tween(700))
}
