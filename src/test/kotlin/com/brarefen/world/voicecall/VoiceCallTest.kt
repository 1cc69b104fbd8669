package com.brarefen.world.voicecall

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.fragments.VoiceCallFragment
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A call from the chat, in MainActivityV2 against the stub backend. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [SpeakingMicrophone::class])
class VoiceCallTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val mark = TestBackend.server.requests().size
    private lateinit var scenario: ActivityScenario<MainActivityV2>
    private lateinit var main: MainViewModel
    private lateinit var call: VoiceCallViewModel
    private val played = CopyOnWriteArrayList<ByteArray>()

    fun probe(tag: String) = System.err.println("DBG probe $tag " + kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { kotlinx.coroutines.withTimeoutOrNull(3000) { com.brarefen.world.data.UserDataStore(app).saveCountry("US"); true } })
    @After fun close() = scenario.close()

    private fun requests(path: String) = TestBackend.server.requests().drop(mark).count { it.endsWith("/api/$path") }

    private fun destination(): Int? {
        var id: Int? = null
        scenario.onActivity { id = it.findNavController(R.id.nav_host_fragment_main).currentDestination?.id }
        return id
    }

    private fun text(id: Int) = app.getString(id)

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun advance(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        compose.waitForIdle()
    }

    /** Opens the chat, then calls from it as the chat's call button does; returns once the greeting has played. */
    private fun startCall(caller: Caller) {
        probe("before")
        scenario = ActivityScenario.launch(MainActivityV2::class.java)
        compose.waitForIdle(); probe("launched")
        scenario.onActivity { main = it.mainViewModel; main.setRoute(RouteDetails(RouteType.Chat, relationShipId = caller.relationshipId)) }
        compose.waitUntil(10_000) { destination() == R.id.chatFragment }
        compose.waitForIdle(); probe("chat")
        main.setRoute(RouteDetails(RouteType.VoiceCall, relationShipId = caller.relationshipId, character = caller.character))
        compose.waitUntil(10_000) { destination() == R.id.voiceFragment }
        scenario.onActivity { activity ->
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!
            val fragment = host.childFragmentManager.fragments.first { it is VoiceCallFragment }
            call = ViewModelProvider(fragment)[VoiceCallViewModel::class.java]
            call.viewModelScope.launch { call.processedAudioFlow.collect { played.add(it) } }
        }
        compose.waitUntil(10_000) { shown(text(R.string.ringing)) }
        compose.waitUntil(10_000) { requests("flash/voice/start") == 1 && call.currentAudioType.value == "character" }
        assertEquals(1, requests("auth/refresh"))
        compose.waitUntil(10_000) { call.isAudioStreaming.value == true && played.size >= 10 }
        advance(2)
        compose.waitUntil(10_000) { call.currentAudioType.value == "" && shown(text(R.string.tap_to_talk)) }
    }

    @Test fun callStartsRingsAndPlaysTheCharactersGreeting() {
        val caller = Caller()
        val before = caller.coins
        startCall(caller)
        assertTrue(shown(caller.character.firstName!!))
        assertTrue(shown(text(R.string.calling_instructions)))
        // the call's first minute is paid at the call rate
        assertEquals(before - 10, caller.coins)
    }

    @Test fun heldMicSendsTheSpeechAndTheReplyPlays() {
        val caller = Caller()
        startCall(caller)
        val greeting = played.size
        compose.onNodeWithText(text(R.string.tap_to_talk)).performTouchInput { down(center) }
        assertEquals("user", call.currentAudioType.value)
        assertTrue(shown(text(R.string.tap_to_stop)))
        compose.onNodeWithText(text(R.string.tap_to_stop)).performTouchInput { up() }
        compose.waitUntil(10_000) { requests("flash/voice/send") == 1 && played.size >= greeting + 10 }
        val said = backend("POST", "chat/messages", caller.token, """{"relationship_id":"${caller.relationshipId}"}""")
            .getAsJsonArray("messages").map { it.asJsonObject }
        assertTrue(said.any { it["sender_type"].asString == "user" && it["is_voice"]?.asBoolean == true })
    }

    @Test fun eachMinuteContinuesThePassAndTheCallEndsWhenCoinsRunOut() {
        val caller = Caller()
        caller.spendDownTo(left = 20)
        startCall(caller)
        advance(50)
        assertEquals(0, requests("chat/relationship/continue"))
        advance(10)
        compose.waitUntil(10_000) { requests("chat/relationship/continue") == 1 }
        assertTrue(caller.coins < 10)
        assertEquals(R.id.voiceFragment, destination())
        advance(60)
        compose.waitUntil(10_000) { requests("chat/relationship/continue") == 2 && destination() == R.id.chatFragment }
        assertEquals(1, requests("flash/voice/end"))
        assertEquals(caller.coins, main.balance.value)
    }

    @Test fun endingTheCallPostsTheEndAndReturnsToTheChat() {
        startCall(Caller())
        compose.onNodeWithText("End").performClick()
        compose.waitUntil(10_000) { destination() == R.id.chatFragment }
        compose.waitForIdle(); probe("chat")
        assertEquals(1, requests("flash/voice/end"))
        assertTrue(main.paywall.value?.id != null)
    }
}
