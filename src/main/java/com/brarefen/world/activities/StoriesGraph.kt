/*
 * Registers the home NavHost's destinations. These are the three tabs, account editing,
 * notification settings, profile details, image zoom, and the terms and privacy pages. Seven of
 * the nine destinations take the activity, so they work on state the activity owns, such as
 * mainViewModel. The three tabs are also inset by innerPadding. Each route string comes from
 * Screen, the same values the bottom bar matches against.
 */
package com.brarefen.world.activities

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.brarefen.world.Screen
import com.brarefen.world.composables.screens.MoreOption
import com.brarefen.world.composables.screens.MoreOptionsScreen
import com.brarefen.world.fragments.YariWebView
import com.brarefen.world.viewModels.MainViewModel

/**
 * The home destinations: stories, chats with profile details and image zoom, and the more tab with
 * account and notification settings.
 */
fun NavGraphBuilder.StoriesGraph(
    activity: HomeActivity,
    innerPadding: PaddingValues,
    navBackStackEntry: NavBackStackEntry?,
    navController: NavHostController,
) {
    composable(Screen.Stories.route, enterTransition = HomeEnterFadeIn6_1, exitTransition = HomeExitFadeOut6_2,
        content = HomeContentScreen5(activity, innerPadding))
    // ProfilesScreenContent returns a content lambda. It is built and invoked straight away with
    // this scope and the back-stack entry.
    composable(Screen.Profiles.route, enterTransition = HomeEnterFadeIn6_3, exitTransition = HomeExitFadeOut6_4,
        content = { ProfilesScreenContent(innerPadding, activity)(this, it) })
    composable(Screen.More.route, enterTransition = HomeEnterFadeIn6_5, exitTransition = HomeExitFadeOut6_6) {
        // Only the top padding is applied here. Option taps go to MoreOptionNavigator on this
        // graph's controller, and logout goes to LogoutAction with the activity. hiltViewModel
        // scopes authViewModel to this back-stack entry.
        MoreOptionsScreen(
            modifier = Modifier.fillMaxSize().padding(top = innerPadding.calculateTopPadding()),
            mainViewModel = activity.mainViewModel,
            authViewModel = hiltViewModel(),
            config = null,
            optionClick = MoreOptionNavigator(navController),
            mobileLoginRequest = BooleanNoOp,
            googleLoginIn = NoOpAction3,
            trueCallerLogin = NoOpAction4,
            logout = LogoutAction(activity)
        )
    }
    composable(Screen.Account.route, enterTransition = HomeEnterFadeIn6_7, exitTransition = HomeExitFadeOut6_8,
        content = { EditProfileContent(activity)(this, it) })
    composable(Screen.NotificationSettings.route, enterTransition = HomeEnterFadeIn6_10, exitTransition = HomeExitFadeOut6_11,
        content = { NotificationSettingsContent(activity)(this, it) })
    composable(Screen.ProfileDetails.route, enterTransition = HomeEnterFadeIn6_12, exitTransition = HomeExitFadeOut6_13) {
        // currentBackStackEntryAsState is read inside the destination, so the details content
        // recomposes each time the top entry changes.
        ProfileDetailsRoute(activity, navController, navController.currentBackStackEntryAsState()).invoke(this, it)
    }
    composable(Screen.ImageZoom.route, content = HomeImageZoom6_14(activity))
    composable(Screen.Terms.route) {
        // The page title is the matching MoreOption label. Back pops this entry from the shared
        // controller.
        YariWebView(Urls.TermsUrl, MoreOption.Terms.label, hiltViewModel<MainViewModel>(), onBackPress = { navController.popBackStack() })
    }
    composable(Screen.Privacy.route) {
        YariWebView(Urls.PrivacyUrl, MoreOption.Privacy.label, hiltViewModel<MainViewModel>(), onBackPress = { navController.popBackStack() })
    }
}
