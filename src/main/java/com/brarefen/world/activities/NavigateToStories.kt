/*
 * Navigates to the Stories route, with popUpTo(0) clearing earlier back-stack entries.
 */
package com.brarefen.world.activities

import androidx.navigation.NavHostController
import com.brarefen.world.Screen

fun navigateToStories(navController: NavHostController) {
    navController.navigate(Screen.Stories.route) {
        popUpTo(0)
    }
}
