/*
 * Supplies an enter transition that fades the incoming destination in over 700 milliseconds, built
 * fresh each time navigation evaluates the lambda.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

val HomeEnterFadeIn6_3: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = {
    fadeIn(animationSpec = tween(700))
}
