/*
 * Enter animation for destinations reached by forward navigation in the character nav host.
 */
package com.brarefen.world.fragments

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

// (AnimatedContentTransitionScope<NavBackStackEntry>)->EnterTransition
object NavEnterTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {

    /**
     * SlideDirection.Start moves the incoming screen toward the start edge, so in left-to-right
     * layouts it enters from the right, and tween(500) runs it over 500 ms.
     */
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return transitionScope.slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Start,
            animationSpec = tween(500)
        )
    }
}
