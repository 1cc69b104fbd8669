package com.brarefen.world.fragments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

// Copies the route of the current back stack destination into currentRoute
class RouteSync(
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val currentRoute: MutableState<String>,
) {
    fun syncRoute() {
        // With no entry, or a destination without a route, this gives an empty string, so
        // currentRoute never holds null.
        val r = navBackStackEntry.value?.destination?.route.orEmpty()
        currentRoute.value = r
    }
}
