/*
 * Drives a voice call end to end under Robolectric: a guest signs in, MainActivityV2 is launched,
 * the feed's call button opens VoiceCallFragment, and each test then checks the stub backend's
 * request log, its coin balance and the samples CountingSpeaker counted. Every test goes through
 * callFromTheFeed, which takes the request mark just before the tap, so counts cover only the
 * call. The main looper's clock is moved by hand through advance and until, because the call's
 * timers and replies reach the app only as that looper runs. SpeakingMicrophone leaves a clip when
 * recording stops, so a held mic has something to send.
 */
package com.brarefen.world.voicecall

import com.brarefen.world.offMain
import android.Manifest
import android.app.Application
import android.media.AudioTrack
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.data.SessionData
import com.brarefen.world.fragments.VoiceCallFragment
import com.brarefen.world.stories.idleUntil
import com.brarefen.world.stories.signInAsGuest
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/** The speaker under Robolectric: counts the 16-bit samples the app writes to an AudioTrack. */
@Implements(AudioTrack::class)
class CountingSpeaker : ShadowAudioTrack() {
    /**
     * Shadows AudioTrack's native short write: each size passed in is added to samples, and
     * returning size tells the caller the whole buffer was written.
     */
    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        samples += size
        return size
    }

    companion object { @Volatile var samples = 0 }
}

/** A call from a story's call button in MainActivityV2, against the stub backend. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [SpeakingMicrophone::class, CountingSpeaker::class])
class VoiceCallTest {
    /**
     * An empty rule launches no activity itself; it finds the composition of the activity that
     * ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Size of the backend's request log just before the call button is tapped; requests() skips
     * that many entries.
     */
    private var mark = 0
    private lateinit var token: String
    private var scenario: ActivityScenario<MainActivityV2>? = null
    private lateinit var main: MainViewModel
    private lateinit var call: VoiceCallViewModel

    /**
     * Order matters: the session must be saved before the token can be read, and RECORD_AUDIO is
     * granted before the activity launches so the call screen can record.
     */
    @Before fun guest() {
        signInAsGuest(app)
        token = offMain { SessionData(app).getAuthTokenWithoutBearer() }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        CountingSpeaker.samples = 0
    }

    @After fun close() { scenario?.close() }

    /**
     * Read from the stub backend on every access, for the user that the stored token belongs to.
     */
    private val coins get() = TestBackend.server.balanceOf(TestBackend.server.userIdOf(token))

    private fun requests(path: String) = TestBackend.server.requests().drop(mark).count { it.endsWith("/api/$path") }

    /**
     * onActivity runs the block on the main thread, so the id is carried out through a captured
     * var; it stays null while the nav graph has no destination.
     */
    private fun destination(): Int? {
        var id: Int? = null
        scenario!!.onActivity { id = it.findNavController(R.id.nav_host_fragment_main).currentDestination?.id }
        return id
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Moves the main looper's clock on by [seconds], a tenth of a second at a time. */
    private fun advance(seconds: Long) = repeat((seconds * 10).toInt()) {
        // Each step moves the looper clock by 100 ms, so advance(60) takes 600 steps; the 2 ms
        // sleep lets work on other threads move on between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(2)
    }

    /** A minute of the call on the app's clock and the stub's: the pass bought for the last minute is spent. */
    private fun nextMinute() {
        // Ends the stub's current pass first, so that when the app's minute timer fires, the app
        // has to buy a new one.
        TestBackend.server.expirePasses()
        advance(60)
    }

    /** Runs the main looper (and its clock) and the composition until [done]. */
    private fun until(what: String, done: () -> Boolean) {
        try {
            // Each poll idles the main looper for 50 ms of its clock before checking, so timers
            // keep firing while the test waits, for up to 20 s of real time.
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }
        } catch (e: Throwable) {
            // The message lists the requests made since the mark, which shows how far the call
            // got.
            throw AssertionError("timed out: $what, requests " + TestBackend.server.requests().drop(mark), e)
        }
    }

    /** Taps the call button of Midnight Radio (10 coins a minute) in the home feed; returns once the greeting has played. */
    private fun callFromTheFeed(beforeTheTap: () -> Unit = {}) {
        scenario = ActivityScenario.launch(MainActivityV2::class.java)
        compose.waitUntil(10_000) { shown("Featured") }
        scenario!!.onActivity { main = ViewModelProvider(it)[MainViewModel::class.java] }
        // The later tests compare balances, so the balance must have loaded above zero before the
        // tap.
        idleUntil { main.balance.value > 0 }
        // Runs before mark is taken, so any requests it makes are left out of every later count.
        beforeTheTap()
        mark = TestBackend.server.requests().size
        // Scrolls the feed's vertical list until a node with the "10/min" price label is composed,
        // then invokes that node's click action directly.
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText("10/min"))
        compose.onAllNodesWithText("10/min").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until("call screen") { destination() == R.id.voiceFragment }
        // Looks up the fragment's own VoiceCallViewModel on the VoiceCallFragment inside the nav
        // host; the later until checks read it as call.
        scenario!!.onActivity { activity ->
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!
            val fragment = host.childFragmentManager.fragments.first { it is VoiceCallFragment }
            call = ViewModelProvider(fragment)[VoiceCallViewModel::class.java]
        }
        // The call's three stages, in order: the ringing text, the greeting playing (audio type
        // "character"), then an empty audio type with tap_to_talk shown once the greeting ends.
        until("ringing") { shown(app.getString(R.string.ringing)) }
        until("greeting") { call.currentAudioType.value == "character" }
        until("greeting played") { call.currentAudioType.value == "" && shown(app.getString(R.string.tap_to_talk)) }
    }

    @Test fun callRingsThenPlaysTheStreamedGreeting() {
        // One call makes exactly one token refresh and one voice/start, and the greeting's samples
        // reach the speaker.
        callFromTheFeed()
        assertEquals(1, requests("auth/refresh"))
        assertEquals(1, requests("flash/voice/start"))
        assertTrue(CountingSpeaker.samples > 0)
        assertTrue(shown(app.getString(R.string.calling_instructions)))
    }

    @Test fun heldMicSendsTheSpeechAndTheReplyPlays() {
        callFromTheFeed()
        val greeting = CountingSpeaker.samples
        // Pressing puts the call into "user" audio and shows tap_to_stop; lifting stops the
        // recorder, and with SpeakingMicrophone that leaves a clip to send.
        compose.onNodeWithText(app.getString(R.string.tap_to_talk)).performTouchInput { down(center) }
        assertEquals("user", call.currentAudioType.value)
        assertTrue(shown(app.getString(R.string.tap_to_stop)))
        compose.onNodeWithText(app.getString(R.string.tap_to_stop)).performTouchInput { up() }
        // Done when one send request has been made and the reply has added samples beyond the
        // greeting's and finished playing.
        until("reply played") { requests("flash/voice/send") == 1 && CountingSpeaker.samples > greeting && call.currentAudioType.value == "" }
        // The sent speech must be stored as a voice message in the call's relationship.
        val said = backend("POST", "chat/messages", token, """{"relationship_id":"${call.relationshipId}"}""").getAsJsonArray("messages")
        assertTrue(said.any { it.asJsonObject["is_voice"]?.asBoolean == true })
    }

    @Test fun eachMinuteBuysAPassUntilCoinsRunOutThenThePaywallShows() {
        callFromTheFeed {
            // another story's passes leave a few call minutes
            val summit = backend("GET", "story/story_summit/start?is_voice=1", token).getAsJsonObject("relationship")["id"].asString
            while (coins >= 35) backend("POST", "chat/relationship/continue", token, """{"relationship_id":"$summit","is_voice":true}""")
        }
        // Counts the whole minutes the remaining coins pay for at 10 each: with 34 coins left that
        // is 3, each taking the balance down by exactly 10 while the call screen stays open.
        val minutes = coins / 10
        repeat(minutes) {
            val before = coins
            nextMinute()
            until("minute ${it + 1}") { coins == before - 10 }
            assertEquals(R.id.voiceFragment, destination())
        }
        // The next minute finds fewer than 10 coins, so the call ends back in the chat; the test
        // then expects minutes + 1 continue requests and one voice/end since the mark, then the
        // paywall.
        nextMinute()
        until("back in the chat") { destination() == R.id.chatFragment }
        assertEquals(minutes + 1, requests("chat/relationship/continue"))
        assertEquals(1, requests("flash/voice/end"))
        until("paywall") { main.togglePaywall.value }
    }

    @Test fun endingTheCallPostsTheEndAndReturnsToTheChat() {
        callFromTheFeed()
        // Pressing End posts voice/end once, returns to the chat and leaves a paywall with an id
        // loaded.
        compose.onNodeWithText("End").performClick()
        until("back in the chat") { destination() == R.id.chatFragment }
        assertEquals(1, requests("flash/voice/end"))
        assertTrue(main.paywall.value?.id != null)
    }
}
