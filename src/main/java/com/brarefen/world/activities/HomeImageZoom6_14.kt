/*
 * Builds the body of a navigation destination that shows ImageZoom with the activity's shared
 * mainViewModel, ignoring the supplied back-stack entry entirely.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.brarefen.world.composables.screens.ImageZoom

internal fun HomeImageZoom6_14(activity: HomeActivity): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ImageZoom(mainViewModel = activity.mainViewModel, imageUrl = "")
}
