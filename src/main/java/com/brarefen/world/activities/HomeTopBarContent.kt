package com.brarefen.world.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * The home top bar: HomeBottomBar draws the logo or the tab title for the route held in title.
 */
@Composable
fun HomeTopBarContent(title: String, activity: HomeActivity) {
    HomeBottomBar(currentRoute = remember(title) { mutableStateOf(title) }, activity = activity)
}
