package com.brarefen.world.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.models.GuidedMessage
import com.brarefen.world.models.Message
import com.brarefen.world.models.PassDetails
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Scene
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.viewModels.GetAiResponseV2Collector
import com.brarefen.world.viewModels.SendMessageCollector
import com.brarefen.world.viewModels.UnlockMessageCollector
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules under the chat jobs: scene message merging, send/reply failures, guided replies, the paywall. */
@RunWith(AndroidJUnit4::class)
class ChatRulesTest {
    private val vm = chatViewModel()

    private fun userMessage(id: String, text: String) = Message(id = id, text = text, type = "user")

    @Test fun messagesOfOtherScenesAreKeptAsideAndMergedInArrivalOrder() {
        vm.currentScene.value = Gson().fromJson("""{"id":"s1"}""", Scene::class.java)
        val shown = vm.mapToCurrentSceneAndReturnCurrentSceneMessages(
            listOf(Message(id = "a", sceneId = "s1"), Message(id = "t", type = "scene_transition", sceneId = "s2"), Message(id = "b", sceneId = "s2"))
        )
        vm.mapToCurrentSceneAndReturnCurrentSceneMessages(listOf(Message(id = "t2", type = "scene_transition", sceneId = "s2"), Message(id = "c", sceneId = "s2")))
        assertEquals(listOf("a", "t"), shown?.map { it.id })
        assertEquals(listOf("b", "c"), vm.sceneToMessageMapping["s2"]?.map { it.id })
    }

    @Test fun failedSendRemovesTheMessageAndHandsItsTextBack() {
        vm.messageList.addAll(listOf(userMessage("tmp", "hello"), userMessage("old", "earlier")))
        runBlocking { SendMessageCollector(vm, "tmp", "rel", false, "req", "").emit(NetworkResult.Failure(500, "boom", 0)) }
        assertEquals(listOf("old"), vm.messageList.map { it.id })
        assertEquals("hello", vm.failedMessage.value.peekContent())
    }

    @Test fun moderatedSendIsReplacedByTheWarning() {
        vm.messageList.add(userMessage("tmp", "bad words"))
        runBlocking { SendMessageCollector(vm, "tmp", "rel", false, "req", "").emit(NetworkResult.Failure(400, "Please keep it kind", 9001)) }
        assertEquals(listOf("warning"), vm.messageList.map { it.type })
        assertEquals("Please keep it kind", vm.messageList[0].text)
    }

    @Test fun failedReplyRemovesOnlyTheMessageItWasFor() {
        vm.messageList.addAll(listOf(userMessage("tmp", "hi"), userMessage("old", "earlier")))
        runBlocking { GetAiResponseV2Collector(vm, "rel", "m1", "tmp", false, "req", 0, "").emit(NetworkResult.Exception(RuntimeException())) }
        assertEquals(listOf("old"), vm.messageList.map { it.id })
    }

    @Test fun cachedGuidedRepliesToggleWithoutAskingAgain() {
        vm.setGuidedMessages(listOf(GuidedMessage("Say hello", "Hi!")))
        vm.getGuidedMessages("rel")
        assertTrue(vm.showGuidedMessages.value)
        vm.getGuidedMessages("rel")
        assertFalse(vm.showGuidedMessages.value)
        assertTrue(vm.guidedMessagesResponse.value.peekContent() is NetworkResult.Loading<*>)
    }

    @Test fun shortCoinsShowThePaywallInsteadOfBuyingAPass() {
        val paywall = Paywall(id = "p", obfuscatedId = "o", products = emptyList(), lastPassExpiredAt = null, walletBalance = 2,
            passDetails = PassDetails("relationship_pass", false))
        vm.coinsPerMinuteCharge = 5
        vm.togglePaywall(paywall, source = "send_message")
        assertEquals(paywall, vm.paywallModal.value?.peekContent())
        assertEquals("send_message", paywall.source)
    }

    @Test fun insufficientBalanceOnUnlockShowsThePaywallItCarries() {
        val error = JSONObject("""{"message":"Not enough coins","error_code":11002,"data":{"paywall":{"id":"p","wallet_balance":3,
            "show_paywall":true,"pass_details":{"pass_type":"relationship_pass","is_valid":false}}}}""")
        runBlocking { UnlockMessageCollector(vm, "m1").emit(NetworkResult.Failure(402, "Not enough coins", 11002, error)) }
        assertEquals("image_unlock", vm.paywallModal.value?.peekContent()?.source)
        assertEquals(3, vm.balance.value)
    }
}
