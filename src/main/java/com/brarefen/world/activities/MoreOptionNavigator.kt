/*
 * Turns a chosen MoreOption into a Screen, then navigates the held controller to that screen's
 * route; options that map to no screen do nothing.
 */
package com.brarefen.world.activities

import androidx.navigation.NavHostController
import com.brarefen.world.Screen
import com.brarefen.world.composables.screens.MoreOption

internal class MoreOptionNavigator(private val navController: NavHostController) : Function1<MoreOption, Unit> {
    override fun invoke(it: MoreOption) {
        // This when is an expression with no else branch, so any new MoreOption value must be
        // mapped here before the code compiles.
        val screen = when (it) {
            MoreOption.Account -> Screen.Account
            MoreOption.NotificationSettings -> Screen.NotificationSettings
            MoreOption.Terms -> Screen.Terms
            MoreOption.Privacy -> Screen.Privacy
            // These options have no screen to navigate to
            MoreOption.Share, MoreOption.RateUs, MoreOption.Rewards, MoreOption.Support -> null
        }
        // Only a non-null screen reaches navigate, so those four options return without calling
        // the controller.
        screen?.let {
            navController.navigate(it.route)
        }
    }
}
