package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.brarefen.world.composables.screens.ImageZoom

class ImageZoomRoute(
    private val activity: HomeActivity
) {
    @Composable
    fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Uses the same activity mainViewModel as the profile screens; imageUrl is always
        // empty.
        ImageZoom(mainViewModel = activity.mainViewModel, imageUrl = ""
        )
    }
}
