/*
 * Supplies the edit-profile destination's content for a HomeActivity: invoking an instance draws
 * EditProfileScreen at full size with the activity's user and main view models, and account
 * deletion ends in the activity's logout handler.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.brarefen.world.composables.screens.EditProfileScreen

class EditProfileContent(
    private val activity: HomeActivity
) {

    /**
     * Takes the animation scope and back-stack entry that a navigation destination's content
     * receives.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {

        EditProfileScreen(
            modifier = Modifier.fillMaxSize(),
            userViewModel = activity.userViewModel,
            mainViewModel = activity.mainViewModel,
            onAccountDelete = {
                activity.onUserLogout()
            },
            onSubmit = {

            }
        )
    }
}
