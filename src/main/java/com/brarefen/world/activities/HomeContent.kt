/*
 * Builds the home screen as a Scaffold whose top bar, bottom bar and NavHost share one
 * navController and one title holder. A LaunchedEffect keyed on the current destination passes the
 * back stack entry and the holder to NavDestinationEffect; the top bar shows the title and the
 * bottom bar receives the holder. Each recomposition also reads the view model's chat event and
 * starts ChatActivity when it yields a non-blank id.
 */
package com.brarefen.world.activities

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.brarefen.world.Screen
import com.brarefen.world.fragments.NavEnterTransition
import com.brarefen.world.fragments.NavExitTransition
import com.brarefen.world.fragments.NavPopEnterTransition
import com.brarefen.world.fragments.NavPopExitTransition
import com.brarefen.world.ui.theme.MidnightPurple
import com.brarefen.world.ui.theme.YRBlack

@Composable
fun HomeContent(activity: HomeActivity) {
    val navController = rememberNavController()
    // Collected as state so this function recomposes on each back stack change; the value is null
    // until the NavHost has set its graph.
    val navBackStackEntry by navController.currentBackStackEntryAsState()

    // Handle one-shot navigation event
    val navEvent by activity.mainViewModel.navigateToChat.collectAsStateWithLifecycle()
    // This runs on every recomposition, so whether ChatActivity starts once per event rests on
    // what getContentIfNotHandled returns on repeat reads; a null or blank id starts nothing.
    val relationshipId = navEvent.getContentIfNotHandled()
    if (!relationshipId.isNullOrBlank()) {
        val intent = Intent(activity, com.brarefen.world.activities.ChatActivity::class.java).apply {
            // This extra key must match the one ChatActivity reads.
            putExtra("relationshipId", relationshipId)
        }
        activity.startActivity(intent)
    }

    val scope = rememberCoroutineScope()
    
    // State for TopBar title
    val activeTabTitle = remember { mutableStateOf("") }

    // Effect to update TopBar title on navigation
    LaunchedEffect(navBackStackEntry?.destination) {
        // Runs at first composition, possibly with a null entry, and is cancelled and relaunched
        // each time the destination changes.
        NavDestinationEffect(navBackStackEntry, activeTabTitle)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            HomeTopBarContent(
                title = activeTabTitle.value,
                activity = activity
            )
        },
        bottomBar = { HomeBottomBarContent(navController, activeTabTitle) },
        containerColor = YRBlack
    ) { contentPadding ->

        val touchModifier = Modifier
            .padding(bottom = contentPadding.calculateBottomPadding())
            .background(Brush.verticalGradient(listOf(MidnightPurple, YRBlack, YRBlack)))

        // Only the bottom padding is applied here, over a MidnightPurple-to-YRBlack gradient; the
        // full contentPadding is passed on to StoriesGraph.
        NavHost(
            navController = navController,
            startDestination = Screen.Stories.route,
            modifier = touchModifier,
            enterTransition = NavEnterTransition,
            exitTransition = NavExitTransition,
            popEnterTransition = NavPopEnterTransition,
            popExitTransition = NavPopExitTransition
        ) {
            // Screen.Stories.route must be one of the routes this graph adds, since NavHost fails
            // when its start destination is missing.
            StoriesGraph(
                activity = activity,
                innerPadding = contentPadding,
                navBackStackEntry = navBackStackEntry,
                navController = navController,
            )   
        }
    }   
}
