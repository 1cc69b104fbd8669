/*
 * Drives a story's chat end to end under Robolectric. Each test launches MainActivityV2, sets a
 * Chat route on its MainViewModel, either for a story or for a relationship id already prepared
 * through a standalone ChatViewModel, and then acts through Compose semantics: text, content
 * descriptions and the set-text action. All traffic goes to the stub backend. Waits move the main
 * looper's clock in small steps, because the chat schedules its replies with delays. One shown
 * helper waits for text in the Compose tree; the other waits for the last child fragment of the
 * host's fragments to meet a predicate.
 */
package com.brarefen.world.chat

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import android.view.WindowManager
import com.brarefen.world.models.UserSharedPreferenceManager
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brarefen.world.fragments.ImageZoomFragment
import com.brarefen.world.models.MediaType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.viewModels.ChatViewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.brarefen.world.fragments.VideoFragment
import com.brarefen.world.TestBackend
import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.fragments.VoiceCallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import android.media.MediaRecorder
import com.brarefen.world.models.MessageState
import java.io.File
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A story's chat opened from the home host, as a story's chat button opens it. */
@RunWith(AndroidJUnit4::class)
class ChatScreenTest {
    /**
     * An empty rule suits tests that launch their own ActivityScenario; it still finds the
     * launched activity's Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Waits up to 15 seconds for any node whose text contains [text]; substring matching lets a
     * phrase match inside a longer caption.
     */
    private fun shown(text: String) = compose.waitUntil(15_000) {
        // the looper's clock moves on, so the chat's delayed steps (the AI reply's wait) run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits until the fragment the app shows meets [met]. */
    private fun ActivityScenario<MainActivityV2>.shown(met: (Fragment) -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        var shows = false
        // Gathers the child fragments of every fragment the activity holds and tests only the last
        // one; the result is false while there is none.
        onActivity { a -> shows = a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.lastOrNull()?.let(met) == true }
        shows
    }

    @Test fun storyChatShowsTheGreetingThenTheReplyToAMessageSentFromTheChatBox() {
        signInGuest()
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity {
                // A Chat route with only a story id opens that story's chat.
                ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio")))
            }
            shown("You're on air with Meera")
            // the screen stays on while the chat shows
            scenario.onActivity { assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0) }
            // The Replies button is there from the start.
            compose.onNodeWithContentDescription("Replies").assertExists()
            // onNode requires exactly one match, so the chat box must be the only node that
            // accepts text.
            compose.onNode(hasSetTextAction()).performTextInput("Play my radio song")
            compose.onNodeWithContentDescription("Send").performClick()
            // The stub backend's answer to this message; shown's looper steps let the reply's
            // delay pass.
            shown("Tell me more about song.")
            // the app bar's call button stays on the config after the first message
            compose.onNodeWithContentDescription("Call").assertExists()
        }
    }

    /** Opens the story's chat from the home host and waits for its greeting. */
    private fun openChat(): ActivityScenario<MainActivityV2> = ActivityScenario.launch(MainActivityV2::class.java).also { scenario ->
        scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio"))) }
        // Callers get the scenario only after the greeting has appeared, so they start from a
        // loaded chat.
        shown("You're on air with Meera")
    }

    /**
     * Swaps in the recorder shadow defined below, so recording leaves a real file to send.
     */
    @Test @Config(shadows = [WritingMediaRecorder::class])
    fun voiceNoteRecordedInTheChatBoxIsSentAndAnsweredWithAudio() {
        signInGuest()
        // Recording needs the microphone permission granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openChat().use { scenario ->
            // after the first message the chat box's audio button records instead of calling
            compose.onNode(hasSetTextAction()).performTextInput("Hi Meera")
            compose.onNodeWithContentDescription("Send").performClick()
            // This is the screen's own ChatViewModel, not a separate instance.
            val vm = scenario.shownChat()
            // Mic is pressed only once the guided replies are showing, so the check on "Say hello"
            // below can succeed.
            await { vm.showGuidedMessages.value }
            compose.onNodeWithContentDescription("Mic").performClick()
            // the conversation and the guided replies stay in view above the voice-note box
            compose.onNodeWithText("Say hello").assertIsDisplayed()
            compose.onNodeWithText("Hi Meera").assertIsDisplayed()
            // the box sends a note from its timer's second tick on
            compose.waitUntil(10_000) {
                // Send is pressed again at every wait step until a voice message, marked by a file
                // or isUserVoiceMsg, enters the list.
                compose.onNodeWithContentDescription("Send").performClick()
                vm.messageList.any { it.file != null || it.isUserVoiceMsg == true }
            }
            // The AI answers the note with audio.
            await { vm.reply()?.aiMessageType == MediaType.Audio }
            // The user's voice message has left InRequest.
            assertTrue(vm.messageList.any { it.type == "user" && it.isUserVoiceMsg == true && it.state != MessageState.InRequest })
        }
    }

    /** The device's recorder, which writes the file it records to (Robolectric's writes none). */
    @Implements(MediaRecorder::class)
    class WritingMediaRecorder : ShadowMediaRecorder() {
        @Implementation override fun setOutputFile(path: String) {
            super.setOutputFile(path)
            // Writes some bytes so the recorded file exists and is not empty when the chat sends
            // it.
            File(path).writeBytes(ByteArray(8000))
        }
    }

    @Test fun photoGuidedReplyGetsThePhoto() {
        signInGuest()
        openChat().use {
            // Opening Replies shows the guided list, including "Ask a song"; tapping "Photo" there
            // asks for a photo.
            compose.onNodeWithContentDescription("Replies").performClick()
            shown("Ask a song")
            compose.onNodeWithText("Photo").performClick()
            shown("sent you a photo")
        }
    }

    @Test fun photoButtonAsksForAPhoto() {
        signInGuest()
        openChat().use {
            // The chat's own Photo button gives the same result as the guided reply.
            compose.onNodeWithContentDescription("Photo").performClick()
            shown("sent you a photo")
        }
    }

    @Test fun sceneSoundtrackStreamsAndItsToggleTurnsItOff() {
        signInGuest()
        openChat().use {
            // Opening the chat fetches the scene's soundtrack from the backend.
            await { TestBackend.server.requests().any { it.contains("scene_studio.wav") } }
            compose.onNodeWithContentDescription("Sound").performClick()
            // The Sound toggle stores the user's audio state as off.
            assertFalse(UserSharedPreferenceManager.getUserAudioState(app))
        }
    }

    @Test fun logoutFromTheChatsMoreSheetRevokesTheSession() {
        signInGuest()
        openChat().use {
            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Logout").performClick()
            // Logout sends a request ending in auth/revoke to the backend.
            await { TestBackend.server.requests().any { it.endsWith("auth/revoke") } }
        }
    }

    @Test fun characterNameOpensTheProfileWhosePhotoZooms() {
        signInGuest()
        val vm = chatViewModel()
        // Setup happens outside the screen: open the story, ask for an image, wait for the image
        // reply and unlock it.
        val relId = vm.openStory()
        vm.imageRequest(relId, true)
        await { vm.reply()?.aiMessageType == MediaType.Image }
        vm.unlockMessage(vm.reply()!!.id)
        await { vm.unlockMediaResponse.value.peekContent().second is NetworkResult.Success }
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, relationShipId = relId)) }
            // A Chat route with a relationship id reopens that chat with its history.
            shown("Meera Kapoor")
            compose.onNodeWithText("Meera Kapoor").performClick()
            shown("A night-shift radio host.")
            // Waits until the shown fragment's ChatViewModel holds media messages, so the profile
            // has the photo to show.
            scenario.shown { ViewModelProvider(it)[ChatViewModel::class.java].mediaMessages.isNotEmpty() }
            // the photo's tile, the profile's last control (the daily bonus dialog shows over it)
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasAnyDescendant(hasText("A night-shift radio host.")))).onLast()
                .performSemanticsAction(SemanticsActions.OnClick)
            scenario.shown { it is ImageZoomFragment }
        }
    }

    @Test fun clipInTheChatPlaysFullScreenOnTap() {
        signInGuest()
        val vm = chatViewModel()
        val relId = vm.openStory("story_summit")
        // The "video" argument gets a clip as the answer, as the await below checks.
        vm.sendMessage(relId, "Show me the view from up there", "video")
        await { vm.reply()?.aiMessageType == MediaType.Video }
        // The clip's URL, compared later with the player's current item.
        val url = vm.reply()!!.media!!.url
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, relationShipId = relId)) }
            shown("sent you a clip")
            // the clip's thumbnail, above its caption
            compose.onNode(hasText("sent you a clip", substring = true)).performTouchInput { click(Offset(centerX, -40f)) }
            scenario.shown { f ->
                (f as? VideoFragment)?.view?.player()?.let { it.playWhenReady && it.currentMediaItem?.localConfiguration?.uri.toString() == url } == true
            }
            // the player streams the clip from the backend
            await { TestBackend.server.requests().any { it.endsWith(url!!.substringAfterLast('/')) } }
        }
    }

    @Test fun callButtonShowsThePaywallWithCoinsShortOfTheCallRateElseCallsOnceTheMicrophoneIsAllowed() {
        signInGuest()
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            lateinit var main: MainViewModel
            scenario.onActivity {
                main = ViewModelProvider(it)[MainViewModel::class.java]
                main.setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio")))
            }
            shown("Meera Kapoor")
            // the chat loads the paywall quietly: it sets the balance (and closes the sheet) once it lands
            scenario.shown { main.paywall.value != null }
            main.balance.value = 4 // the story's call rate is 10 coins a minute
            // The first of the nodes described "Call" is used.
            compose.onAllNodesWithContentDescription("Call").onFirst().performClick()
            // With 4 coins the paywall opens, and no call starts.
            assertTrue(main.togglePaywall.value)
            // The paywall is closed again before the next attempt with enough coins.
            main.togglePaymentModal(false)
            main.balance.value = 100
            compose.onAllNodesWithContentDescription("Call").onFirst().performClick()
            assertFalse(main.togglePaywall.value)
            // With 100 coins the only permission requested is the microphone.
            scenario.onActivity { assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
            // After the grant, the same button opens VoiceCallFragment.
            compose.onAllNodesWithContentDescription("Call").onFirst().performClick()
            scenario.shown { it is VoiceCallFragment }
        }
    }

    /**
     * Searches the view tree depth first and returns the first PlayerView's player, or null when
     * there is none.
     */
    private fun View.player(): Player? = (this as? PlayerView)?.player ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.player() }
}
