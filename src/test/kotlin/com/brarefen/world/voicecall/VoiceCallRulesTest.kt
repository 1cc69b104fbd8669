/*
 * Tests ChatRepository's voice call start stream and VoiceCallViewModel's per-minute pass buying
 * against the test backend. Before each test a guest signs in, its bare token is read, and the
 * Midnight Radio story is started to get a relationship id. Repositories are wired from
 * NetworkModule's providers with a TokenInterceptor. Coins are drained by posting continue
 * requests until fewer than 10 remain, and passes are expired on the server to force the paywall
 * path. Shadow looper time drives the minute timer.
 */
package com.brarefen.world.voicecall

import com.brarefen.world.offMain
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.di.NetworkModule
import com.brarefen.world.di.TokenInterceptor
import com.brarefen.world.repositories.ChatRepository
import com.brarefen.world.repositories.startVoiceCall
import com.brarefen.world.stories.idleUntil
import com.brarefen.world.stories.signInAsGuest
import com.brarefen.world.viewModels.VoiceCallViewModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules under the call: the call stream's lines, and the pass bought each minute. */
@RunWith(AndroidJUnit4::class)
class VoiceCallRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var token: String
    private lateinit var relationshipId: String

    @Before fun guestInMidnightRadio() {
        signInAsGuest(app)
        // The token is stored without its Bearer prefix, and readStartStream adds the prefix
        // itself.
        token = offMain { SessionData(app).getAuthTokenWithoutBearer() }
        relationshipId = backend("GET", "story/story_midnight_radio/start", token).getAsJsonObject("relationship")["id"].asString
    }

    /**
     * Read from the server on every access, so loops on it see the balance fall.
     */
    private val coins get() = TestBackend.server.balanceOf(TestBackend.server.userIdOf(token))

    /**
     * Matches on the path suffix alone, whatever the HTTP method.
     */
    private fun requests(path: String) = TestBackend.server.requests().count { it.endsWith("/api/$path") }

    /** ChatRepository joined to the stub backend as Hilt joins it. */
    private fun repository(): ChatRepository {
        // Every call builds new instances, so a second repository starts with fresh state flows,
        // as the paywall half of the first test needs.
        val tokens = TokenInterceptor(SessionData(app), UserDataStore(app), app)
        val api = NetworkModule.provideApiClient(
            NetworkModule.provideRetrofit(NetworkModule.provideOkHttp(NetworkModule.provideLoggingInterceptor(), tokens)))
        return ChatRepository(api, NetworkModule.provideHttpClient())
    }

    /** Reads one whole start stream; returns the audio chunks it emitted. */
    private fun ChatRepository.readStartStream(): List<ByteArray> = runBlocking(Dispatchers.IO) {
        val chunks = CopyOnWriteArrayList<ByteArray>()
        // The collector runs beside the start call and keeps every chunk in a list that is safe
        // across threads.
        val collector = launch { audioFlow.collect { chunks.add(it) } }
        // startVoiceCall returns when the stream ends; if that takes more than 20 s, withTimeout
        // throws.
        withTimeout(20_000) { startVoiceCall("Bearer $token", "", relationshipId) }
        // cancelAndJoin stops the collector so runBlocking can finish and return the list.
        collector.cancelAndJoin()
        chunks
    }

    @Test fun dataLinesCarryTheAudioAndItsTypeAndThePaywallLineEndsARingingCall() {
        val call = repository()
        val chunks = call.readStartStream()
        // ringer, connecting and greeting lines of 4800 bytes of PCM each; the call counts as started after the ringer
        assertTrue(chunks.size > 15)
        assertEquals(4800, chunks.first().size)
        assertTrue(call.onVoiceCallInit.value)
        assertFalse(call.disconnectCall.value)
        // once the stream has ended its type is cleared
        assertEquals("", call.currentAudioType.value)

        // with the coins spent and the pass over, the stream rings, then carries the paywall and ends
        while (coins >= 10) backend("POST", "chat/relationship/continue", token, """{"relationship_id":"$relationshipId","is_voice":true}""")
        // Expires the passes already bought, so the next start finds neither a pass nor enough
        // coins.
        TestBackend.server.expirePasses()
        val broke = repository()
        broke.readStartStream()
        assertEquals("ringer", broke.currentAudioType.value)
        assertFalse(broke.onVoiceCallInit.value)
        assertTrue(broke.disconnectCall.value)
        // The paywall must report the wallet balance the server holds after the drain.
        assertEquals(coins, broke.paywall.value?.walletBalance)
    }

    @Test fun aStartThatCannotReachTheServerDisconnectsTheCall() {
        // Every request through this client throws IOException before any response arrives.
        val offline = HttpClient(OkHttp) { engine { addInterceptor { throw IOException("offline") } } }
        // The working network service is reused, so only the streaming client is offline.
        val call = ChatRepository(repository().networkService, offline)
        runBlocking { call.startVoiceCall("Bearer $token", "", relationshipId) }
        // The test expects startVoiceCall to return instead of throwing, with the failure recorded
        // in disconnectCall.
        assertTrue(call.disconnectCall.value)
    }

    @Test fun aVoiceNoteReplyPlaysToItsLastChunk() {
        val repository = repository()
        val refreshes = requests("auth/refresh")
        val call = VoiceCallViewModel(repository, SessionData(app))
        // Waits until construction has made one more refresh request and set disconnectCall before
        // streaming starts.
        idleUntil { requests("auth/refresh") == refreshes + 1 && call.disconnectCall.value }
        call.relationshipId = relationshipId
        val streamed = CopyOnWriteArrayList<ByteArray>()
        val played = CopyOnWriteArrayList<ByteArray>()
        val listeners = listOf(repository.audioFlow to streamed, call.processedAudioFlow to played)
            .map { (flow, into) -> CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { into.add(it) } } }
        // An 8000-byte file filled with 1s is written to the cache dir and streamed as the note.
        val note = File(app.cacheDir, "note.m4a").apply { writeBytes(ByteArray(8000) { 1 }) }
        call.streamVoiceNote(note)
        // Each poll also advances the looper by 100 ms. Polling ends once chunks have streamed and
        // the played count equals the streamed count.
        idleUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); streamed.isNotEmpty() && played.size == streamed.size }
        listeners.forEach { it.cancel() }
        assertTrue(streamed.size % 10 != 0)
    }

    @Test fun aPassIsBoughtAMinuteAfterConnectingThenEachMinuteAndAFailedOneEndsTheCall() {
        val call = VoiceCallViewModel(repository(), SessionData(app))
        // The whole request log must hold exactly one refresh, and disconnectCall must be set,
        // before the timer starts.
        idleUntil { requests("auth/refresh") == 1 && call.disconnectCall.value }
        call.relationshipId = relationshipId
        call.initRelationshipPassBuyer()
        val clock = shadowOf(Looper.getMainLooper())
        // After 59 s of looper time no pass has been bought, because the first purchase falls due
        // at one minute.
        clock.idleFor(Duration.ofSeconds(59))
        assertEquals(0, requests("chat/relationship/continue"))
        clock.idleFor(Duration.ofSeconds(1))
        // The 60th second fires the timer, and idleUntil lets the request reach the server.
        idleUntil { requests("chat/relationship/continue") == 1 }
        clock.idleFor(Duration.ofSeconds(60))
        idleUntil { requests("chat/relationship/continue") == 2 }
        // Both passes were paid, so the call has not been ended.
        assertEquals(0, requests("flash/voice/end"))
        // the next minute's pass can't be paid: the call is ended
        while (coins >= 10) backend("POST", "chat/relationship/continue", token, """{"relationship_id":"$relationshipId","is_voice":true}""")
        // The count includes the drain posts, so the next purchase is measured from here.
        val spent = requests("chat/relationship/continue")
        clock.idleFor(Duration.ofSeconds(60))
        idleUntil { requests("flash/voice/end") == 1 }
        // The third minute makes exactly one purchase attempt, which fails and leads to one end
        // request.
        assertEquals(spent + 1, requests("chat/relationship/continue"))
    }
}
