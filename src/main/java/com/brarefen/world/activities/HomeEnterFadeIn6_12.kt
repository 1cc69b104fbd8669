/*
 * Supplies an enter transition that fades the incoming destination's alpha from zero to one over
 * 700 milliseconds, identical for every navigation.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

val HomeEnterFadeIn6_12: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = {
    fadeIn(animationSpec = tween(700))
}
