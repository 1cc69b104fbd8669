/*
 * Supplies an exit transition that fades the outgoing destination from opaque to transparent over
 * 700 milliseconds, whichever routes are involved.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

val HomeExitFadeOut4: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = {
    fadeOut(animationSpec = tween(700))
}
