/*
 * Launches each home host of a signed-in guest and drives it with mainViewModel.setRoute. Results
 * are checked through the NavController or the next started activity. MainActivityV2 and
 * MainActivity both expose the nav_host_fragment_main controller that navUntil reads, so their
 * route events are checked as destination ids. HomeActivity is instead expected to hand a chat to
 * ChatActivity by intent. Each step waits for its destination before the next route is sent.
 */
package com.brarefen.world.main

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.activities.ChatActivity
import com.brarefen.world.activities.HomeActivity
import com.brarefen.world.activities.MainActivity
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.stories.signInAsGuest
import com.brarefen.world.stories.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The three home hosts of a signed-in user, against the stub backend. */
@RunWith(AndroidJUnit4::class)
class MainHostsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun guest() = signInAsGuest(app)

    @Test fun mainActivityV2ShowsMainFragmentAndFollowsRouteEvents() {
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.navUntil { it.currentDestination?.id == R.id.main_fragment }
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio"))) }
            val nav = scenario.navUntil { it.currentDestination?.id == R.id.chatFragment }
            // The story travels as a Parcelable argument named story, and only its id is compared.
            assertEquals("story_midnight_radio", nav.currentBackStackEntry?.arguments?.getParcelable<Story>("story")?.id)
            // Stories leads back from the chat to main_fragment.
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Stories)) }
            scenario.navUntil { it.currentDestination?.id == R.id.main_fragment }
        }
    }

    @Test fun mainActivityV2OpensTheScreensItsRoutesName() {
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.navUntil { it.currentDestination?.id == R.id.main_fragment }
            // Each pair maps a route to its expected destination. mapOf keeps insertion order, so
            // routes are sent in this order, and each waits for its destination before the next.
            // Stories comes last, so the host ends on main_fragment.
            mapOf(RouteType.Rewards to R.id.rewardsFragment, RouteType.Wallet to R.id.walletFragment,
                RouteType.TransactionHistory to R.id.transactionHistoryFragment, RouteType.CreateCharacter to R.id.createCharacterFragment,
                RouteType.MyProfile to R.id.myProfileFragment, RouteType.ComingStory to R.id.comingStoryFragment, RouteType.Stories to R.id.main_fragment
            ).forEach { (route, destination) ->
                scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(route, story = Story(id = "story_midnight_radio"))) }
                scenario.navUntil { it.currentDestination?.id == destination }
            }
            // a story's call button: the chat starts the story and goes on to the call
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio"), initVoiceCall = true)) }
            // navUntil { true } only fetches the current controller. The outer waitUntil polls for
            // up to 10 s, because the chat first starts the story and only then moves on to
            // voiceFragment.
            compose.waitUntil(10_000) { scenario.navUntil { true }.currentDestination?.id == R.id.voiceFragment }
        }
    }

    @Test fun mainActivityShowsTheBottomNavigationWithItsThreeGraphsAndEachTabReachesTheSharedScreens() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.navUntil { it.currentDestination?.parent?.id == R.id.stories_navigation }
            scenario.onActivity {
                val navView = it.findViewById<BottomNavigationView>(R.id.nav_view)!!
                val items = (0 until navView.menu.size()).map { i -> navView.menu.getItem(i).itemId }
                // The tabs must be exactly these three graph ids, in this order.
                assertEquals(listOf(R.id.stories_navigation, R.id.chat_navigation, R.id.more_navigation), items)
                // Setting selectedItemId switches tabs the same way a tap does.
                navView.selectedItemId = R.id.chat_navigation
            }
            scenario.navUntil { it.currentDestination?.parent?.id == R.id.chat_navigation }
            // a chat opens from the Chats tab, and Rewards from the More tab
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio"))) }
            scenario.navUntil { it.currentDestination?.id == R.id.chatFragment }
            scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.more_navigation }
            // Selecting More leaves the chat for moreFragment.
            scenario.navUntil { it.currentDestination?.id == R.id.moreFragment }
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Rewards)) }
            scenario.navUntil { it.currentDestination?.id == R.id.rewardsFragment }
        }
    }

    @Test fun homeActivityShowsItsComposeHomeAndOpensAChatInChatActivity() {
        ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
            // the tab bar of the stories route
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.more)) }
            // Here the chat is named by relationShipId rather than by a story.
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Chat, relationShipId = "rel-1")) }
            // The started ChatActivity intent must carry the same id in its relationshipId extra.
            assertEquals("rel-1", compose.nextStarted(ChatActivity::class.java.name).getStringExtra("relationshipId"))
        }
        // ChatActivity is then launched on its own with that extra; the message field's text shows
        // that it loaded.
        ActivityScenario.launch<ChatActivity>(Intent(app, ChatActivity::class.java).putExtra("relationshipId", "rel-1")).use {
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.type_message)) }
        }
    }
}
