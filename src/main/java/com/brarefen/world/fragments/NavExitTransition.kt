/*
 * This is the exit animation for forward navigation. The outgoing screen slides out toward the
 * start edge over 500 ms, opposite to the pop exit, which slides toward the end.
 */
package com.brarefen.world.fragments

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

object NavExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return scope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(500))
    }
}
