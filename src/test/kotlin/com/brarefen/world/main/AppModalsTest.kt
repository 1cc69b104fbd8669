/*
 * Launches MainActivityV2 under Robolectric and checks the report and rating modals by toggling
 * them through mainViewModel. Results are read from the Compose tree, the TestBackend request log,
 * PersistentDataPreference and the PlayCore log. Each test starts from a guest sign-in. The rating
 * tests first raise the stored message count and then launch through askForRating. askForRating
 * installs a PopUpConfig before asking for the pop-up, so the request is judged against that
 * config.
 */
package com.brarefen.world.main

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.stories.idleUntil
import com.brarefen.world.stories.signInAsGuest
import com.brarefen.world.stories.waitFor
import com.brarefen.world.utils.remoteConfig.data.PopUp
import com.brarefen.world.utils.remoteConfig.data.PopUpConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** The report and rating modals that AppModals draws over MainActivityV2. */
@RunWith(AndroidJUnit4::class)
class AppModalsTest {
    /**
     * The rule launches nothing; ActivityScenario starts the activity, and the rule supplies
     * waitFor, waitForIdle and node queries over whatever Compose content is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before each test, so every launch below finds a signed-in guest.
     */
    @Before fun guest() = signInAsGuest(app)

    @Test fun reportedContentReachesTheBackend() {
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { it.mainViewModel.toggleReportContentModal(Triple(true, "story_midnight_radio", "story")) }
            // waitFor polls until the feedback title is in the tree, so the reason click below
            // finds the modal.
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.provide_feedback)) }
            compose.onAllNodesWithText("This is harmful/unsafe").onFirst().performClick()
            compose.onAllNodesWithText(app.getString(R.string.btn_submit)).onFirst().performClick()
            // idleUntil lets the looper run until the TestBackend log holds the reaction POST that
            // submitting is expected to send.
            idleUntil { TestBackend.server.requests().contains("POST /api/chat/reaction") }
            // After submission, reportContent is expected back at its closed value, with both
            // strings emptied.
            scenario.onActivity { assertEquals(Triple(false, "", ""), it.mainViewModel.reportContent.value) }
        }
    }

    /** MainActivityV2 with a rating pop-up config (6 messages, at most [maxLimit] times) that asks for the pop-up. */
    private fun askForRating(maxLimit: Int) = ActivityScenario.launch(MainActivityV2::class.java).also { scenario ->
        scenario.onActivity {
            // messageLimit 6 matches the counts the tests build up: 5 stays under it and 6 reaches
            // it.
            it.mainViewModel.initPopUpConfig(PopUpConfig(ratingPopup = PopUp(enable = true, messageLimit = 6, maxLimit = maxLimit)))
            // Called after initPopUpConfig, so the decision uses the config just set.
            it.mainViewModel.toggleRatingPopUp()
        }
    }

    @Test fun ratingPopUpShowsOnlyAfterTheMessageLimitAndOnlyUpToItsMax() {
        // Each call adds one to the stored count, which the later launches read.
        repeat(5) { PersistentDataPreference.updateMessageCount(app) }
        askForRating(maxLimit = 1).use { scenario ->
            compose.waitForIdle()
            // 5 messages are below the limit of 6
            assertTrue(compose.onAllNodesWithText(app.getString(R.string.enjoying_yari)).fetchSemanticsNodes().isEmpty())
            // This is the sixth message, which reaches the limit for the next launch.
            PersistentDataPreference.updateMessageCount(app)
            scenario.onActivity { it.mainViewModel.initPopUpConfig(PopUpConfig(ratingPopup = PopUp(enable = true, messageLimit = 6, maxLimit = 1))) }
        }
        // A second launch, with six messages stored, is expected to show the pop-up.
        askForRating(maxLimit = 1).use {
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.enjoying_yari)) }
            // With maxLimit 1, the single showing is expected to make showRatingPopUp false for
            // the same limits.
            assertEquals(false, PersistentDataPreference.showRatingPopUp(app, 6, 1))
        }
    }

    @Test fun aRatingGivenIsNotAskedForAgain() {
        // Six messages reach the limit, and maxLimit 3 still leaves room for more prompts.
        repeat(6) { PersistentDataPreference.updateMessageCount(app) }
        askForRating(maxLimit = 3).use {
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.enjoying_yari)) }
            // Star 2 is a low rating, so the test expects any submitted rating, not only a high
            // one, to stop further prompts.
            compose.onAllNodesWithContentDescription("Star 2").onFirst().performClick()
            compose.onAllNodesWithText(app.getString(R.string.btn_submit)).onFirst().performClick()
            compose.waitForIdle()
        }
        // Checked after the scenario closes, against the preference alone.
        assertEquals(false, PersistentDataPreference.showRatingPopUp(app, 6, 3))
    }

    @Test fun ratingPopUpShowsUnderTheAppsOwnConfigOnceTheMessageCountIsReached() {
        // Twelve messages are past the limit, and no initPopUpConfig is made here, so the pop-up
        // depends on the config the app loads itself.
        repeat(12) { PersistentDataPreference.updateMessageCount(app) }
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            // as after a payment
            scenario.onActivity { it.mainViewModel.toggleRatingPopUp() }
            compose.waitFor { compose.onAllNodesWithText(app.getString(R.string.enjoying_yari)) }
        }
    }

    @Test fun inAppReviewIsRequestedOneMessagePastEachThreshold() {
        // the in-app review config asks at one past each multiple of 20 messages; Play Store is absent here
        fun requests() = ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") }
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { it.mainViewModel.updateMessageCount(20) }
            assertEquals(0, requests())
            // 21 is one past 20, so exactly one request is expected.
            scenario.onActivity { it.mainViewModel.updateMessageCount(21) }
            assertEquals(1, requests())
        }
    }
}
