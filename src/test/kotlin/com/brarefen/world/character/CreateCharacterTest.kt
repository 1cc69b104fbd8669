/*
 * Walks the create-character form in MainActivity against the stub backend. It covers the full
 * form to a ready character, then unlocking it with coins and opening the chat. It also covers
 * step errors, back on the first step, and the leave dialog while the character is made. open sets
 * the route through mainViewModel and returns the form fragment. tap, pick and next drive the
 * Compose nodes, and polls counts poll requests logged since mark. scenario is set only in open
 * and closed after each test, so every test must call open.
 */
package com.brarefen.world.character

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivity
import com.brarefen.world.fragments.CreateCharacterFragment
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.wallet.app
import com.brarefen.world.wallet.backend
import com.brarefen.world.wallet.signInGuest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class CreateCharacterTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Taken when JUnit builds this test's instance, before signInGuest, so polls counts only this
     * test's requests.
     */
    private val mark = TestBackend.server.requests().size
    private fun s(id: Int) = app.getString(id)
    private fun polls() = TestBackend.server.requests().drop(mark).count { it.contains("/api/flash/synth/poll/") }

    @After fun close() = scenario.close()

    /** The create-character card's route, as the app's cards and buttons send it. */
    private fun open(): CreateCharacterFragment {
        scenario = launchMain()
        scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter)) }
        compose.waitForText(s(R.string.btn_next))
        var f: CreateCharacterFragment? = null
        // Once btn_next shows, the form is the first child fragment of the nav host fragment.
        scenario.onActivity { f = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!.childFragmentManager.fragments.first() as CreateCharacterFragment }
        return f!!
    }

    /**
     * Sends the OnClick semantics action instead of a touch. index picks among nodes with the same
     * text.
     */
    private fun tap(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performSemanticsAction(SemanticsActions.OnClick)
    private fun next() = compose.onNodeWithText(s(R.string.btn_next)).performClick()
    private fun pick(field: String, item: String, index: Int = 0) {
        tap(field, index)
        compose.waitForText(item)
        // The opened list's item is taken as the last node with that text.
        compose.onAllNodesWithText(item).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Polls every 15 s until the job is done; the details then show. */
    private fun waitUntilReady() {
        compose.waitForText(s(R.string.almost_there))
        // At most six 15 s rounds on the main looper's clock, skipped once the ready text shows.
        // The sleep gives each poll's response time to arrive.
        repeat(6) { if (compose.onAllNodesWithText(s(R.string.your_companion_is_ready)).fetchSemanticsNodes().isEmpty()) { passTime(15); Thread.sleep(500) } }
        compose.waitForText(s(R.string.your_companion_is_ready))
    }

    @Test fun createsACharacterStepByStepThenUnlocksAndChats() {
        val token = signInGuest()
        TestBackend.server.markPurchasePaid("cc-coins")
        // Credits a paid coins_50 purchase to the guest, so the unlock below has coins to spend.
        backend("POST", "transactions/gp", token, """{"purchase_token":"cc-coins","sku":"coins_50","hashed_id":""}""")
        open()
        tap("Private")
        compose.onNode(hasSetTextAction()).performTextInput("Nova")
        pick(s(R.string.select_age), "20")
        tap("Male")
        next()
        compose.waitForText("Describe Nova")
        tap("Talk about life")
        next()
        compose.waitForText("How does Nova look?")
        pick(s(R.string.select_ethnicity), "Indian (Fair)")
        // Index 1: the field to open is the second node with this text.
        pick(s(R.string.hairstyle), "Bun", 1)
        pick(s(R.string.haircolor), "Black", 1)
        compose.onNode(hasSetTextAction()).performTextInput("Short dark hair")
        tap("CG")
        next()
        compose.waitForText("How does Nova sound?")
        tap("Indian (Cheerful)")
        compose.onNodeWithText(s(R.string.btn_create_now)).performClick()
        waitUntilReady()
        compose.waitForText("Nova")
        // The stub finishes the job on the third poll. Another 60 s of looper time must add none.
        assertEquals(3, polls())
        passTime(60)
        assertEquals("polling stops once the job is completed", 3, polls())

        val coins = TestBackend.server.balanceOf(TestBackend.server.userIdOf(token))
        scenario.onActivity { it.mainViewModel.paywall() }
        // Waits until the view model's balance equals the backend's, so the unlock starts from the
        // current coins.
        compose.waitUntil(10_000) { var b = 0; scenario.onActivity { b = it.mainViewModel.balance.value }; b == coins }
        compose.onNodeWithText(s(R.string.btn_unlock)).performClick()
        compose.waitUntil(10_000) { scenario.navController().currentDestination?.id == R.id.chatFragment }
        // The unlock costs 20 coins, and afterwards one generated relationship is listed.
        assertEquals(coins - 20, TestBackend.server.balanceOf(TestBackend.server.userIdOf(token)))
        val unlocked = backend("GET", "chat/relationships?generated=1", token).getAsJsonArray("relationships")
        assertEquals(1, unlocked.size())
    }

    @Test fun eachStepShowsTheErrorOfItsMissingField() {
        signInGuest()
        open()
        next()
        compose.waitForText(s(R.string.error_visibility))
        // With nothing filled in, Next shows the visibility error and a complete_form toast.
        assertEquals(s(R.string.complete_form), ShadowToast.getTextOfLatestToast())
        tap("Public")
        // With Public chosen, the name field is the second text field.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Nova")
        pick(s(R.string.select_age), "20")
        tap("Male")
        next()
        compose.waitForText(s(R.string.error_char_user_name))
        // The name error keeps the form on the first step: the next step's heading must not show.
        assertTrue(compose.onAllNodesWithText("Describe Nova").fetchSemanticsNodes().isEmpty())
    }

    @Test fun backOnTheFirstStepLeavesTheForm() {
        signInGuest()
        open()
        compose.onNodeWithContentDescription("back").performClick()
        // Back on the first step leaves the form for storyFragment without asking.
        compose.waitUntil(5_000) { scenario.navController().currentDestination?.id == R.id.storyFragment }
    }

    @Test fun leavingWhileTheCharacterIsMadeAsksFirst() {
        signInGuest()
        val f = open()
        scenario.onActivity {
            f.characterViewModel.apply {
                // Fills every field on the view model directly, so three Next taps reach the
                // create button.
                visibility = "private"; name = "Nova"; age = 20; gender = "male"; description = "Kind"; trait = "Wise & Thoughtful"
                ethnicity = "Other"; hairStyle = "Bun"; hairColor = "Black"; imagePrompt = "Short hair"; style = "anime"; sound = "male_indian_warm"
            }
        }
        repeat(3) { next(); compose.waitForIdle() }
        compose.onNodeWithText(s(R.string.btn_create_now)).performClick()
        compose.waitForText(s(R.string.almost_there))
        // Back while the character is made asks first. Continue creating keeps the form, and a
        // second back followed by delete leaves for storyFragment.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText(s(R.string.leaving_already))
        compose.onNodeWithText(s(R.string.btn_continue_creating)).performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText(s(R.string.leaving_already)).fetchSemanticsNodes().isEmpty() }
        assertEquals(R.id.createCharacterFragment, scenario.navController().currentDestination?.id)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText(s(R.string.btn_delete_character))
        compose.onNodeWithText(s(R.string.btn_delete_character)).performClick()
        compose.waitUntil(5_000) { scenario.navController().currentDestination?.id == R.id.storyFragment }
    }
}
