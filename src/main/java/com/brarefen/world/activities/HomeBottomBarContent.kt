/*
 * Draws the home bottom navigation bar with Stories, Profiles and More tabs. The selected tab is
 * the one whose route equals the shared currentRoute state. On every other route the bar is not
 * composed at all.
 */
package com.brarefen.world.activities

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brarefen.world.R
import com.brarefen.world.Screen
import com.brarefen.world.ui.theme.midnightPurple

/**
 * Tabs of the home screen, shown on the same three routes as the top bar.
 */
@Composable
fun HomeBottomBarContent(navController: NavHostController, currentRoute: MutableState<String>) {
    // Each triple holds the destination, its icon drawable and its label string. The label is also
    // the icon's content description.
    val tabs = listOf(
        Triple(Screen.Stories, R.drawable.ic_yari, R.string.stories),
        Triple(Screen.Profiles, R.drawable.ic_chat_solid, R.string.chat),
        Triple(Screen.More, R.drawable.ic_account, R.string.more)
    )
    // If the current route matches none of the three tabs, for example an account page, nothing is
    // drawn.
    if (tabs.none { it.first.route == currentRoute.value }) return
    NavigationBar(containerColor = midnightPurple) {
        tabs.forEach { (screen, icon, label) ->
            NavigationBarItem(
                selected = currentRoute.value == screen.route,
                onClick = {
                    // Tabs replace each other above Stories, so back from a tab returns to Stories.
                    navController.navigate(screen.route) {
                        popUpTo(Screen.Stories.route)
                        // launchSingleTop stops a second copy of a tab's destination from stacking
                        // when that tab is tapped while it is already showing.
                        launchSingleTop = true
                    }
                },
                icon = { Icon(painter = painterResource(icon), contentDescription = stringResource(label)) },
                label = { Text(stringResource(label)) }
            )
        }
    }
}
