/*
 * Covers the daily check-in, event rewards and the rewards screen against the stub backend,
 * driving MainViewModel and ChatViewModel directly and reading the backend's request log since
 * mark. Replies reach the view models only as the main looper runs, so the tests wait with until,
 * then settle before asserting that a modal stayed hidden. Repeat calls are the point: a second
 * check-in or a second call_ended event must still be sent, yet earn nothing.
 */
package com.brarefen.world.wallet

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivity
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.activities.PaymentActivity
import com.brarefen.world.chat.openStory
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class RewardsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<out PaymentActivity>? = null
    private lateinit var vm: MainViewModel
    /**
     * Taken at construction, before the guest signs in; requestsTo filters by path, so the sign-in
     * requests do not change the counts checked.
     */
    private val mark = TestBackend.server.requests().size

    @After fun close() { scenario?.close() }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivityV2::class.java).also { s -> s.onActivity { vm = it.mainViewModel } }
    }

    /** Lets a reply already on its way reach the view model. */
    private fun settle() = repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(25) }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun dailyCheckInShowsItsModalOncePerDay() {
        // checkedIn = false leaves today's check-in to the host, so its launch makes the first
        // daily_checkin request and brings the balance to 105.
        val uid = TestBackend.server.userIdOf(signInGuest(checkedIn = false))
        launch()
        waitFor(app.getString(R.string.free_coins_every_day))
        assertEquals(105, TestBackend.server.balanceOf(uid))
        // Closes the modal, then asks for a second check-in: the count of 2 is the host's request
        // plus this one, and a balance still at 105 shows that it earned nothing.
        scenario!!.onActivity { vm.toggleDailyBonusModal(null, false); vm.dailyReward() }
        until { requestsTo("flash/rewards/daily_checkin", mark) == 2 }
        // Waits out the second reply, so the hidden modal is checked only after that reply could
        // have reopened it.
        settle()
        assertFalse(vm.showDailyBonusModal.value.peekContent().first)
        assertEquals(105, TestBackend.server.balanceOf(uid))
    }

    @Test fun callEndedEventEarnsItsRewardOnce() {
        signInGuest()
        launch()
        // The first call_ended event earns First call, shown as 10 coins earned.
        scenario!!.onActivity { vm.sendRewardEvent("call_ended") }
        waitFor("First call")
        compose.onNodeWithText(app.getString(R.string.coins_earned, 10)).assertExists()
        // The second event is sent, shows up as the second event request, and must not reopen the
        // modal.
        scenario!!.onActivity { vm.toggleEventBasedRewardModal(false); vm.sendRewardEvent("call_ended") }
        until { requestsTo("flash/rewards/event", mark) == 2 }
        settle()
        assertFalse(vm.eventRewardModalState.value.peekContent().first)
    }

    @Test fun firstMessageOfAChatComesBackWithItsEventTrigger() {
        signInGuest()
        // Uses a ChatViewModel with no activity; openStory returns the relationship id that the
        // message is sent to.
        val chat = com.brarefen.world.chat.chatViewModel()
        val relId = chat.openStory()
        chat.sendMessage(relId, "Hello there", fetchGuidedMessage = false)
        // The reply's first_message trigger must carry the relationship the message was sent in.
        until { chat.triggerServerEvents.value != null }
        assertEquals(relId, chat.triggerServerEvents.value!!.peekContent()["first_message"]!!["relationship_id"])
    }

    @Test fun rewardsScreenShowsStreakMilestonesAndReferrals() {
        signInGuest()
        // Uses the older MainActivity host, routed straight to the rewards screen.
        scenario = ActivityScenario.launch(MainActivity::class.java).also { s -> s.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.Rewards)) } }
        waitFor("Day 1")
        // Item 1 of the first scrollable holds the milestones and item 2 the referrals, so each is
        // scrolled into composition before its text is checked.
        compose.onAllNodes(hasScrollAction())[0].performScrollToIndex(1)
        compose.onNodeWithText(app.getString(R.string.your_milestones)).assertExists()
        compose.onNodeWithText("First call").assertExists()
        compose.onAllNodes(hasScrollAction())[0].performScrollToIndex(2)
        compose.onNodeWithText("Invite a friend").assertExists()
    }
}
