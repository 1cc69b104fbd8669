/*
 * Supplies a navigation exit transition: called with the transition scope, it ignores the scope
 * and returns a fade-out that runs for 700 ms.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

internal object HomeExitFade4 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // Target alpha 0 leaves the outgoing screen fully transparent when the fade ends.
        return fadeOut(animationSpec = tween(700), targetAlpha = 0f)
    }
}
