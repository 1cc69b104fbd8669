/*
 * Checks the per-minute chat pass. After the user sends in a story chat, the timer shows and each
 * minute buys a pass from the coins through chat/relationship/continue; when the balance is below
 * the rate, the paywall opens instead. Purchases are counted from the stub backend's request log
 * after a mark taken before the action, and a minute is run as sixty one-second steps of the main
 * looper.
 */
package com.brarefen.world.chat

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The chat's timer and the pass it buys each minute from the coins. */
@RunWith(AndroidJUnit4::class)
class ChatTimerTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Counts the continue requests logged after the first [mark] entries.
     */
    private fun passesBought(mark: Int) = TestBackend.server.requests().drop(mark).count { it.endsWith("chat/relationship/continue") }

    /** A minute on the app's clock, a second at a time as the chat timer counts it. */
    private fun minute() = repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test fun chatTimerCountsOnceTheUserChatsAndEachMinuteBuysThePass() {
        // Keeping the user id lets the backend's own balance be checked later.
        val uid = TestBackend.server.userIdOf(signInGuest())
        // The mark is taken before launch, so only this test's purchases are counted.
        val mark = TestBackend.server.requests().size
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio"))) }
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("You're on air", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            val vm = scenario.shownChat()
            compose.onNode(hasSetTextAction()).performTextInput("Hi Meera")
            compose.onNodeWithContentDescription("Send").performClick()
            // the send finds no pass: the first minute is bought from the coins (5 a minute)
            await { passesBought(mark) == 1 && vm.passDetails?.isValid == true }
            assertTrue(vm.showChatTimer.value)
            val coins = TestBackend.server.balanceOf(uid)
            minute()
            // The second purchase charges 5 coins, and the app's balance must match the backend's.
            await { passesBought(mark) == 2 && vm.balance.value == coins - 5 }
            assertEquals(coins - 5, TestBackend.server.balanceOf(uid))
            // Compared as text, which orders correctly for same-width values such as "01:00".
            assertTrue(vm.timerText.value, vm.timerText.value >= "01:00")
            // the timer shows in the chat's app bar
            compose.onNodeWithText(vm.timerText.value).assertExists()
        }
    }

    @Test fun minuteWithCoinsShortOfTheRateShowsThePaywallInsteadOfBuying() {
        signInGuest()
        val vm = chatViewModel()
        vm.sendMessage(vm.openStory(), "Hi Meera")
        await { vm.passDetails?.isValid == true }
        val mark = TestBackend.server.requests().size
        // 2 coins are short of the rate, so the next minute's check cannot buy a pass.
        vm.balance.value = 2
        minute()
        // The source "chat_timer" shows the timer opened the paywall, and no continue request was
        // sent.
        assertEquals("chat_timer", vm.paywallModal.value?.peekContent()?.source)
        assertEquals(0, passesBought(mark))
    }
}
