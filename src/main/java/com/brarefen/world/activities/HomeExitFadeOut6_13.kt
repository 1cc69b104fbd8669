/*
 * Supplies an exit transition that fades the outgoing destination out over a 700 millisecond tween
 * with default easing and no delay.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

val HomeExitFadeOut6_13: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = {
    fadeOut(animationSpec = tween(700))
}
