/*
 * Builds the body of a navigation destination that shows StoryScreen filling the whole screen,
 * backed by the activity's shared mainViewModel.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.brarefen.world.composables.screens.StoryScreen

/**
 * The returned lambda ignores its back-stack entry, and only the top inset of contentPadding is
 * passed on, as paddingTop.
 */
internal fun HomeContentScreen5(
    activity: HomeActivity,
    contentPadding: PaddingValues
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    StoryScreen(
        modifier = Modifier.fillMaxSize(),
        paddingTop = contentPadding.calculateTopPadding(),
        mainViewModel = activity.mainViewModel,
        page = "home-fallback"
    )
}
