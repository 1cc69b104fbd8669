/*
 * Draws a 64dp translucent header above the home content, chosen by the current route string. Only
 * the Stories, Profiles and More routes show it, and any other route draws nothing. Stories gets
 * the app logo, while Profiles and More get an AppBar titled CHATS or More, both wired to the
 * activity's shared MainViewModel.
 */
package com.brarefen.world.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.Screen
import com.brarefen.world.ui.theme.midnightPurple

@Composable
fun HomeBottomBar(currentRoute: MutableState<String>, activity: HomeActivity) {
    // Reading currentRoute.value here subscribes this composable, so it recomposes whenever the
    // route state is reassigned.
    val showBottomBar = when (currentRoute.value) {
        Screen.Stories.route -> {
            true
        }

        Screen.More.route -> {
            true
        }

        Screen.Profiles.route -> {
            true
        }

        else -> false
    }
    // Top Bar
    if (showBottomBar) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(midnightPurple.copy(0.5f)),
            contentAlignment = Alignment.TopStart
        ) {
            // Needs no else branch because showBottomBar already limits this to the three routes
            // handled below.
            when (currentRoute.value) {
                Screen.Stories.route -> {
                    // The 64dp height minus 8dp top and bottom padding leaves 48dp, so
                    // aspectRatio(1f) makes the logo 48dp square. An unspecified tint keeps the
                    // drawable's own colors.
                    Icon(
                        painter = painterResource(R.drawable.ic_yari),
                        contentDescription = "logo",
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 8.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f),
                        tint = Color.Unspecified
                    )
                }

                Screen.Profiles.route -> {
                    // Gets the activity's MainViewModel, so both AppBars share the instance owned
                    // by HomeActivity.
                    com.brarefen.world.composables.views.AppBar(
                        modifier = Modifier.fillMaxWidth(),
                        title = "CHATS",
                        mainViewModel = activity.mainViewModel,
                    )

                }

                Screen.More.route -> {
                    com.brarefen.world.composables.views.AppBar(
                        modifier = Modifier.fillMaxWidth(),
                        title = "More",
                        mainViewModel = activity.mainViewModel,
                    )
                }
            }
        }
    }
}
