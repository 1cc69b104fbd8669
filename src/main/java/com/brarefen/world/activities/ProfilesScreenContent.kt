/*
 * Supplies the profiles destination's content for a HomeActivity: invoking an instance draws
 * ProfilesScreen at full size with the activity's main view model, inset from the top by the
 * padding given at construction.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.brarefen.world.composables.screens.ProfilesScreen

class ProfilesScreenContent(
    private val contentPadding: PaddingValues,
    private val activity: HomeActivity
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Only the top value of contentPadding is applied, so with a top of 64.dp and a bottom of
        // 80.dp the screen gets 64.dp of top padding and none at the bottom.
        ProfilesScreen(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = contentPadding.calculateTopPadding()),
            mainViewModel = activity.mainViewModel
        )
    }
}
