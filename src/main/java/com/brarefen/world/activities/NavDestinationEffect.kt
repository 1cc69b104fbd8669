package com.brarefen.world.activities

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

/**
 * Keeps the home bars' state on the current route; a missing entry or route gives "", which shows
 * neither bar.
 */
fun NavDestinationEffect(navBackStackEntry: NavBackStackEntry?, currentRoute: MutableState<String>) {
    currentRoute.value = navBackStackEntry?.destination?.route.orEmpty()
}
