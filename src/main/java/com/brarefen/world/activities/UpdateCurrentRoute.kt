/*
 * Copies the back-stack entry's route into currentRoute; a missing entry, destination or route
 * becomes an empty string.
 */
package com.brarefen.world.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

fun updateCurrentRoute(navBackStackEntry: State<NavBackStackEntry?>, currentRoute: MutableState<String>) {
    val route = navBackStackEntry.value?.destination?.route.orEmpty()
    currentRoute.value = route
}
