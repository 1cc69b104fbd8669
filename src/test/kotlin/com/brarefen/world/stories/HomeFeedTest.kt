/*
 * Drives MainActivityV2's home feed for a newly signed-in guest and checks backend requests,
 * navigation, permission prompts and view model state. launchFeed waits for the feed and then for
 * a positive wallet balance before any tap. chatDestinationStory polls the nav controller until
 * the chat destination carries a story argument. One test sends all HTTP through a dead proxy to
 * reach the error screen, then removes the proxy before retrying.
 */
package com.brarefen.world.stories

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The home feed of MainActivityV2's MainFragment for a new guest (no chats yet), against the stub backend. */
@RunWith(AndroidJUnit4::class)
class HomeFeedTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before each test, so every launch starts with a new guest and new tokens.
     */
    @Before fun guest() = signInAsGuest(app)

    /** The feed shown and the wallet balance it loads (100 coins), which the paywall check of each tap reads. */
    private fun launchFeed(): ActivityScenario<MainActivityV2> = ActivityScenario.launch(MainActivityV2::class.java).also { scenario ->
        compose.waitFor { compose.onAllNodesWithText("Featured") }
        // The balance is read through onActivity on every poll. Zero counts as not yet loaded, so
        // this loops for up to 10 s until the balance turns positive.
        idleUntil { var balance = 0; scenario.onActivity { balance = ViewModelProvider(it)[MainViewModel::class.java].balance.value }; balance > 0 }
    }

    /**
     * hasText matches the whole text by default. The call fails if no such node can be reached or
     * if the scroller matcher finds anything other than one node.
     */
    private fun scrollTo(text: String) =
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(text))

    /**
     * idleUntil throws "timed out" after 10 s unless a story was found, so any value this returns
     * is non-null.
     */
    private fun chatDestinationStory(scenario: ActivityScenario<MainActivityV2>): Story? {
        var story: Story? = null
        idleUntil {
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment_main)
                // Only the chat destination's arguments are read; on any other destination story
                // stays null and polling continues.
                if (nav.currentDestination?.id == R.id.chatFragment) story = nav.currentBackStackEntry?.arguments?.getParcelable("story")
            }
            story != null
        }
        return story
    }

    @Test fun homeFeedShowsTheWidgetsOfTheHomePage() {
        launchFeed().use {
            // Entries in the request log read as "METHOD /path", so this checks that the home page
            // was fetched with GET.
            assertTrue(TestBackend.server.requests().contains("GET /api/tetris/home"))
            // carousal-full-potrait, then grid-2-col and carousel_big further down, each with its stories
            compose.onAllNodesWithText("Midnight Radio").onFirst().assertExists()
            // Each scroll fails unless its text exists somewhere in the feed, so these calls check
            // that the lower widgets were rendered.
            scrollTo("All stories")
            scrollTo("The Cold Case")
            scrollTo("Coming soon")
        }
    }

    @Test fun unreachableBackendShowsTheErrorScreenAndItsRetryLoadsTheFeed() {
        // every app request goes through a proxy nobody listens on, until the retry
        val proxy = mapOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to "9", "http.nonProxyHosts" to "")
        try {
            // An empty http.nonProxyHosts removes the JVM's default localhost exemption, so
            // requests to the local backend also go to the proxy.
            proxy.forEach { (k, v) -> System.setProperty(k, v) }
            ActivityScenario.launch(MainActivityV2::class.java).use {
                compose.waitFor { compose.onAllNodesWithText("Reload") }
                // The proxy is cleared before Reload is tapped, so the retry connects directly and
                // the feed can load.
                proxy.keys.forEach { System.clearProperty(it) }
                compose.onNodeWithText("Reload").performClick()
                compose.waitFor { compose.onAllNodesWithText("Featured") }
            }
        } finally {
            // Clearing again does no harm, and it still removes the proxy when a wait fails before
            // the Reload step, so later tests are not left behind it.
            proxy.keys.forEach { System.clearProperty(it) }
        }
    }

    @Test fun chatButtonOfAStoryOpensTheChatWithThatStory() {
        launchFeed().use { scenario ->
            scrollTo("5/min")
            // The first 5/min node belongs to the first story card, which the assertion expects to
            // be story_midnight_radio.
            compose.onAllNodesWithText("5/min").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            assertEquals("story_midnight_radio", chatDestinationStory(scenario)?.id)
        }
    }

    @Test fun callButtonAsksForTheMicrophoneThenStartsAVoiceCall() {
        launchFeed().use { scenario ->
            scrollTo("10/min")
            compose.onAllNodesWithText("10/min").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            scenario.onActivity {
                // lastRequestedPermission holds the activity's latest requestPermissions call; the
                // first tap must ask for RECORD_AUDIO alone.
                assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
            }
            // once the microphone is allowed the same button starts the call
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // The permission is now held, so the same tap goes on to open the chat.
            compose.onAllNodesWithText("10/min").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            assertEquals("story_midnight_radio", chatDestinationStory(scenario)?.id)
            scenario.onActivity {
                val route = ViewModelProvider(it)[MainViewModel::class.java].routeTo.value?.peekContent()
                // This flag separates the call button's route from the chat button's, since both
                // lead to the same chat destination.
                assertEquals(true, route?.initVoiceCall)
            }
        }
    }

    @Test fun reportButtonOfAStoryOpensTheReportModal() {
        launchFeed().use { scenario ->
            compose.onAllNodesWithContentDescription("report").onFirst().performClick()
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.provide_feedback)) }
            scenario.onActivity {
                // The whole Triple is compared: true, the first story's id, and the kind "story".
                assertEquals(Triple(true, "story_midnight_radio", "story"), ViewModelProvider(it)[MainViewModel::class.java].reportContent.value)
            }
        }
    }
}
