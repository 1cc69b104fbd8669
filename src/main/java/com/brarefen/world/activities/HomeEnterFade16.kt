/*
 * Supplies a navigation enter transition: called with the transition scope, it ignores the scope
 * and returns a fade-in that runs for 700 ms.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

internal object HomeEnterFade16 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // Starting at alpha 0 means the entering screen begins fully transparent.
        return fadeIn(animationSpec = tween(700), initialAlpha = 0f)
    }
}
