package com.brarefen.world.activities

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brarefen.world.Screen
import com.brarefen.world.composables.screens.ProfileDetailsScreen
import com.brarefen.world.models.Character

/**
 * Renders the profile details destination from the Character and relationship id stored in the
 * current back stack entry's arguments, and sends image-zoom requests to the ImageZoom route
 * through the nav controller.
 */
class ProfileDetailsRoute2(
    private val activity: HomeActivity,
    private val navController: NavHostController,
    private val navBackStackEntryState: androidx.compose.runtime.State<NavBackStackEntry?>
) {
    @Composable
    fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {

        // Arguments are read from the state's current entry, not from the backStackEntry
        // parameter, so a null state value makes both looked-up arguments null.
        val navBackStackEntry = navBackStackEntryState.value

        // If the "character" key is absent, null is forwarded to the screen as is.
        val character = navBackStackEntry?.arguments?.getParcelable<Character>("character")
        ProfileDetailsScreen(character = character, relationShipId = navBackStackEntry?.arguments?.getString("relationshipId"), mainViewModel = activity.mainViewModel,
            zoomImage = {
                navController.navigate(Screen.ImageZoom.route)
            }
        )
    }
}
