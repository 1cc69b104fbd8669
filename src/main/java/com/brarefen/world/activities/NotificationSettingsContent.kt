/*
 * Supplies the notification-settings destination's content for a HomeActivity: invoking an
 * instance draws NotificationSettingsScreen at full size and gives it the activity's main view
 * model.
 */
package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.brarefen.world.composables.screens.NotificationSettingsScreen

class NotificationSettingsContent(
    private val activity: HomeActivity
) {

    /**
     * The view model is read from the activity each time this runs, not captured at construction.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        NotificationSettingsScreen(
            modifier = Modifier.fillMaxSize(),
            mainViewModel = activity.mainViewModel,
        )
    }
}
