/*
 * Checks ChatViewModel's chat rules directly, with no screen: each test seeds the view model's
 * message list or state, drives one collector or view-model method, and asserts the resulting list
 * order, failed-text event, guided-reply flag or paywall event. The view model comes from
 * chatViewModel, so any call that reaches the network goes to the stub backend. Delayed inserts
 * run only when a test advances the Robolectric main looper, through await or idleFor. Expected id
 * lists put the later message first, so the list is read newest first. The two private audio
 * helpers are meant to be called in order: first hold a text behind an audio reply, then mark the
 * audio played.
 */
package com.brarefen.world.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.models.GuidedMessage
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.composables.screens.AudioMessageListener
import com.brarefen.world.composables.screens.MessageChangeHandler
import com.brarefen.world.models.Message
import com.brarefen.world.models.Media
import com.brarefen.world.models.MessageState
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.models.PassDetails
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Scene
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.viewModels.GetAiResponseV2Collector
import com.brarefen.world.viewModels.GetMessagesCollector
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.viewModels.SendMessageCollector
import com.brarefen.world.viewModels.UnlockMessageCollector
import com.google.gson.Gson
import com.talreria.audiowaveform.chunkToSize
import com.talreria.audiowaveform.fillToSize
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The rules under the chat jobs: scene message merging, send/reply failures, guided replies, the paywall. */
@RunWith(AndroidJUnit4::class)
class ChatRulesTest {
    /**
     * JUnit creates a new instance of the class for each test method, so every test starts with
     * its own view model and may change its lists freely.
     */
    private val vm = chatViewModel()

    /**
     * Type "user" marks a message the user sent; apart from the type, the tests only compare id
     * and text.
     */
    private fun userMessage(id: String, text: String) = Message(id = id, text = text, type = "user")

    @Test fun messagesOfOtherScenesAreKeptAsideAndMergedInArrivalOrder() {
        // Parsing the Scene from JSON sets only its id, which is all the scene mapping reads here.
        vm.currentScene.value = Gson().fromJson("""{"id":"s1"}""", Scene::class.java)
        // In this first batch, "a" belongs to s1 and the transition "t" into s2 is returned with
        // it, while "b", which belongs to s2, is kept in sceneToMessageMapping instead.
        val shown = vm.mapToCurrentSceneAndReturnCurrentSceneMessages(
            listOf(Message(id = "a", sceneId = "s1"), Message(id = "t", type = "scene_transition", sceneId = "s2"), Message(id = "b", sceneId = "s2"))
        )
        // A second batch for s2 adds "c" after "b"; the assertion below expects neither transition
        // message in the mapping.
        vm.mapToCurrentSceneAndReturnCurrentSceneMessages(listOf(Message(id = "t2", type = "scene_transition", sceneId = "s2"), Message(id = "c", sceneId = "s2")))
        assertEquals(listOf("a", "t"), shown?.map { it.id })
        assertEquals(listOf("b", "c"), vm.sceneToMessageMapping["s2"]?.map { it.id })
    }

    @Test fun failedSendRemovesTheMessageAndHandsItsTextBack() {
        vm.messageList.addAll(listOf(userMessage("tmp", "hello"), userMessage("old", "earlier")))
        // A 500 failure for the temporary id "tmp" removes only that message and posts its text
        // "hello" as the failedMessage event.
        runBlocking { SendMessageCollector(vm, "tmp", "rel", false, "req", "").emit(NetworkResult.Failure(500, "boom", 0)) }
        assertEquals(listOf("old"), vm.messageList.map { it.id })
        assertEquals("hello", vm.failedMessage.value.peekContent())
    }

    @Test fun moderatedSendIsReplacedByTheWarning() {
        vm.messageList.add(userMessage("tmp", "bad words"))
        // With status 400 and code 9001, the message is not simply removed: the list ends up
        // holding one message of type "warning" whose text is the failure's message.
        runBlocking { SendMessageCollector(vm, "tmp", "rel", false, "req", "").emit(NetworkResult.Failure(400, "Please keep it kind", 9001)) }
        assertEquals(listOf("warning"), vm.messageList.map { it.type })
        assertEquals("Please keep it kind", vm.messageList[0].text)
    }

    @Test fun failedReplyRemovesOnlyTheMessageItWasFor() {
        vm.messageList.addAll(listOf(userMessage("tmp", "hi"), userMessage("old", "earlier")))
        // An exception while fetching the reply for "tmp" removes that user message and leaves
        // "old" in place.
        runBlocking { GetAiResponseV2Collector(vm, "rel", "m1", "tmp", false, "req", 0, "").emit(NetworkResult.Exception(RuntimeException())) }
        assertEquals(listOf("old"), vm.messageList.map { it.id })
    }

    @Test fun aReplyGivenUpOnWithNoUserMessageLeftDropsOnlyTheLoader() {
        vm.messageList.addAll(listOf(Message(type = "ai_loader", id = "req"), Message(id = "a", type = "ai")))
        // With retryCount 3, request id "req" and no "tmp" message in the list, only the
        // "ai_loader" whose id matches the request id goes, and the AI message "a" stays.
        vm.getAiResponse("rel", "m1", "tmp", requestId = "req", retryCount = 3)
        assertEquals(listOf("a"), vm.messageList.map { it.id })
    }

    @Test fun cachedGuidedRepliesToggleWithoutAskingAgain() {
        // Seeding the replies means getGuidedMessages has something to show without asking the
        // backend.
        vm.setGuidedMessages(listOf(GuidedMessage("Say hello", "Hi!")))
        // Each call flips showGuidedMessages: the first makes it true, the second false.
        vm.getGuidedMessages("rel")
        assertTrue(vm.showGuidedMessages.value)
        vm.getGuidedMessages("rel")
        assertFalse(vm.showGuidedMessages.value)
        // The response event is expected to still be Loading, so neither toggle posted a fetched
        // result.
        assertTrue(vm.guidedMessagesResponse.value.peekContent() is NetworkResult.Loading<*>)
    }

    @Test fun newStorysGreetingShowsInTheOrderItWasWritten() {
        // TypeToken carries the generic type, so Gson builds a BaseResponse<MessagesResponse> from
        // the page.
        val page = Gson().fromJson("""{"data":{"messages":[{"id":"g1","sender_type":"character"},{"id":"g2","sender_type":"character"}]}}""",
            object : TypeToken<BaseResponse<MessagesResponse>>() {}.type) as BaseResponse<MessagesResponse>
        runBlocking { GetMessagesCollector(vm, "rel", true, false).emit(NetworkResult.Success(page)) }
        // The greeting is added through delayed steps, so await keeps moving the looper until both
        // messages are in.
        await { vm.messageList.size == 2 }
        // The page order g1, g2 becomes g2, g1 in the newest-first list, so g1 shows first and g2
        // after it.
        assertEquals(listOf("g2", "g1"), vm.messageList.map { it.id })
    }

    @Test fun aiReplyDropsTheServersEchoAndTheLoaderAndMarksTheSentMessageSeen() {
        // The sent message starts as ValidMessage, and a loader carries the request id "req".
        vm.messageList.addAll(listOf(userMessage("m1", "hi").apply { state = MessageState.ValidMessage }, Message(id = "req", type = "ai_loader")))
        // The server's reply repeats m1 before its own message r1.
        val reply = MessagesResponse(listOf(userMessage("m1", "hi"), Message(id = "r1", text = "Hello", type = "character")),
            pageInfo = null, paywall = null, responseFetched = true, scene = null, eventsData = null)
        // r1 arrives with a delay; the echoed m1 is not added a second time and the "req" loader
        // is removed.
        vm.onAiResponseSuccess("m1", "rel", reply, false, "req")
        await { vm.messageList.any { it.id == "r1" } }
        assertEquals(listOf("r1", "m1"), vm.messageList.map { it.id })
        // m1, now second in the list, has moved from ValidMessage to Seen.
        assertEquals(MessageState.Seen, vm.messageList[1].state)
    }

    @Test fun aReplyAnsweredTwiceIsShownOnce() {
        // the send's own ask and the retry after the pass is bought both get the same reply
        vm.messageList.add(userMessage("m1", "photo please").apply { state = MessageState.ValidMessage })
        // Two successes with different request ids but the same reply id r1.
        repeat(2) {
            vm.onAiResponseSuccess("m1", "rel", MessagesResponse(listOf(Message(id = "r1", text = "Here it is", type = "character")),
                pageInfo = null, paywall = null, responseFetched = true, scene = null, eventsData = null), false, "req$it")
        }
        await { vm.messageList.any { it.id == "r1" } }
        // Ten more seconds on the looper let any second delayed insert run, so a duplicate r1
        // would show up in the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("r1", "m1"), vm.messageList.map { it.id })
    }

    @Test fun waveformSamplesAreFittedToTheBarCount() {
        assertEquals(listOf(2, 3, 4, 5, 6, 7, 8, 9), (1..9).chunkToSize(8) { it.sum() })
        // Three samples stretched to eight bars repeat the first twice and the other two three
        // times each.
        assertEquals(listOf(1, 1, 2, 2, 2, 3, 3, 3), listOf(1, 2, 3).fillToSize(8) { it.sum() })
        // One sample fitted to one bar comes back unchanged.
        assertEquals(listOf(7), listOf(7).chunkToSize(1) { it.sum() })
    }

    @Test fun guidedRepliesWaitUntilTheAutoplayingAudioOnTopHasPlayed() {
        // setCtaVisibility reads the scene's guided_reply_enabled flag, which is needed for the
        // replies to show at the end.
        vm.setCtaVisibility(Gson().fromJson("""{"guided_reply_enabled":true}""", Scene::class.java))
        vm.setGuidedMessages(listOf(GuidedMessage("Say hello", "Hi!")))
        // The media's autoplay flag comes from the JSON, as the backend sends it.
        val audio = Message(id = "a", type = "character", media = Gson().fromJson("""{"type":"audio/mpeg","url":"a.mp3","autoplay":true}""", Media::class.java))
        vm.messageList.add(audio)
        vm.toggleGuidedChat()
        // While the top message is an autoplaying audio, toggling does not open the guided
        // replies.
        assertFalse(vm.showGuidedMessages.value)
        val player = ExoPlayer.Builder(app).build()
        // A real player is built only so the listener can be constructed; STATE_ENDED is delivered
        // by hand, as when playback finishes.
        AudioMessageListener(player, audio, vm, mutableStateOf(false), mutableStateOf(0), mutableStateOf(1f)).onPlaybackStateChanged(Player.STATE_ENDED)
        player.release()
        // Ending playback clears autoPlay on the message itself and then shows the replies that
        // were held back.
        assertEquals(false, audio.media?.autoPlay)
        assertTrue(vm.showGuidedMessages.value)
    }

    /** An autoplaying audio reply with a message after it, which waits until the audio has played. */
    private fun audioThenText() {
        val audio = Message(id = "a", type = "character", media = Gson().fromJson("""{"type":"audio/mpeg","url":"a.mp3"}""", Media::class.java))
        // Delay 0 with an empty callback; after five seconds of looper time the audio is in and
        // the text is still held, as the first check of the next test expects.
        vm.addMessagesWithDelay(listOf(audio, Message(id = "t", text = "Still there?", type = "character")), 0) {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    private fun audioPlayed() {
        // pauseAudio with checkPendingMessages = true releases the held messages, and the looper
        // time lets their delayed insert run.
        vm.pauseAudio(checkPendingMessages = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test fun messagesAfterAnAutoplayingAudioShowOnceWhenItHasPlayed() {
        audioThenText()
        assertEquals(listOf("a"), vm.messageList.map { it.id })
        audioPlayed()
        assertEquals(listOf("t", "a"), vm.messageList.map { it.id })
    }

    @Test fun heldMessagesShownWhenTheUserWritesMeanwhileAreNotShownAgain() {
        // Signing in lets sendMessage actually reach the stub backend.
        signInGuest()
        audioThenText()
        // The send to "rel_gone" fails, and the await below waits until its text comes back as
        // failedMessage.
        vm.sendMessage("rel_gone", "hi")
        await { vm.failedMessage.value.peekContent() == "hi" }
        audioPlayed()
        // Whatever the send did with the held text, finishing the audio leaves "t" in the list
        // once.
        assertEquals(listOf("t", "a"), vm.messageList.map { it.id })
    }

    @Test fun voiceButtonsAreOfferedOnlyWhileTheMessageIsEmpty() {
        val config = Gson().fromJson("""{"enable_voice_notes":true,"enable_voice_calling":true}""", ChatScreenConfig::class.java)
        val message = mutableStateOf("")
        val audio = mutableStateOf(true)
        val call = mutableStateOf(true)
        // The handler is called like a function with the new text, and writes into the three
        // states it was given.
        val onChange = MessageChangeHandler(config, message, audio, call)
        onChange("hi")
        // Any text is stored, and both voice buttons are hidden.
        assertEquals(listOf("hi", false, false), listOf(message.value, audio.value, call.value))
        onChange("")
        // Back to empty, both buttons return, since the config enables voice notes and calling.
        assertEquals(listOf(true, true), listOf(audio.value, call.value))
    }

    @Test fun shortCoinsShowThePaywallInsteadOfBuyingAPass() {
        // A balance of 2 against the charge of 5 set below, with the pass not valid.
        val paywall = Paywall(id = "p", obfuscatedId = "o", products = emptyList(), lastPassExpiredAt = null, walletBalance = 2,
            passDetails = PassDetails("relationship_pass", false))
        vm.coinsPerMinuteCharge = 5
        // The paywall object itself is posted as the modal event, and the source is written onto
        // that same object.
        vm.togglePaywall(paywall, source = "send_message")
        assertEquals(paywall, vm.paywallModal.value?.peekContent())
        assertEquals("send_message", paywall.source)
    }

    @Test fun insufficientBalanceOnUnlockShowsThePaywallItCarries() {
        // The error body carries a full paywall under data, including a wallet balance of 3.
        val error = JSONObject("""{"message":"Not enough coins","error_code":11002,"data":{"paywall":{"id":"p","wallet_balance":3,
            "show_paywall":true,"pass_details":{"pass_type":"relationship_pass","is_valid":false}}}}""")
        runBlocking { UnlockMessageCollector(vm, "m1").emit(NetworkResult.Failure(402, "Not enough coins", 11002, error)) }
        // The unlock collector stamps the source "image_unlock", and the balance is taken from the
        // paywall's wallet_balance.
        assertEquals("image_unlock", vm.paywallModal.value?.peekContent()?.source)
        assertEquals(3, vm.balance.value)
    }
}
