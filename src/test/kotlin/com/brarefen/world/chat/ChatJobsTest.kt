/*
 * Runs the chat's jobs on ChatViewModel directly, with no activity, each test signed in as a new
 * guest. The token lets the test read the wallet and spend coins through the backend. vm is made
 * lazily on first use, after the guest sign-in. A second view model opens another story or reads
 * the profile media. The view model calls return at once, so each result is awaited on the view
 * model's state.
 */
package com.brarefen.world.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessageState
import com.brarefen.world.network.NetworkResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The chat's jobs through ChatViewModel and ChatRepository against the stub backend. */
@RunWith(AndroidJUnit4::class)
class ChatJobsTest {
    private lateinit var token: String
    private val vm by lazy { chatViewModel() }

    @Before fun guest() { token = signInGuest() }

    private fun coins() = backend("GET", "toll/wallet/balance", token)["wallet_balance"].asInt

    @Test fun textMessageGetsTheReplyThenGuidedRepliesThatSendOnTap() {
        val relId = vm.openStory()
        vm.sendMessage(relId, "Tell me about the radio", fetchGuidedMessage = true)
        await { vm.reply()?.text?.contains("Tell me more about radio") == true }
        await { vm.showGuidedMessages.value }
        assertEquals(listOf("Say hello", "Ask a song", "Photo"), vm.guidedMessages.map { it.title })
        vm.sendMessage(relId, vm.guidedMessages[0].message, fetchGuidedMessage = true)
        // The tapped guided reply's message is sent as the user's text. The wait ends once that
        // message has left InRequest.
        await { vm.messageList.first { it.type == "user" }.let { it.text == "Hi Meera, first time calling in!" && it.state != MessageState.InRequest } }
    }

    /** Asks the story's character for a photo; returns it once the minute bought after the send is valid. */
    private fun requestedPhoto(relId: String): Message {
        vm.imageRequest(relId, true)
        await { vm.reply()?.aiMessageType == MediaType.Image }
        await { vm.passDetails?.isValid == true }
        return vm.reply()!!
    }

    @Test fun requestedPhotoIsPaywalledUntilUnlockedAndShowsInTheProfileMedia() {
        val relId = vm.openStory()
        val photo = requestedPhoto(relId)
        // Before unlocking, the requested photo cannot be accessed. Unlocking costs 10 coins, and
        // then the photo is the profile's only media message.
        assertFalse(vm.canAccessContent(photo))
        val before = coins()
        vm.unlockMessage(photo.id)
        await { vm.unlockMediaResponse.value.peekContent().second is NetworkResult.Success }
        assertEquals(before - 10, coins())
        val profile = chatViewModel()
        profile.getMedia(relId)
        await { profile.mediaMessages.isNotEmpty() }
        assertEquals(photo.id, profile.mediaMessages.single().id)
    }

    @Test fun unlockingAPhotoWithTooFewCoinsShowsThePaywall() {
        val relId = vm.openStory()
        val photo = requestedPhoto(relId)
        // the coins go on minutes until the photo's 10 are short
        while (coins() >= 10) backend("POST", "chat/relationship/continue?relationship_id=$relId", token)
        val before = coins()
        vm.unlockMessage(photo.id)
        await { vm.paywallModal.value?.peekContent() != null }
        // Too few coins opens the paywall with the image_unlock source and leaves the balance
        // unchanged.
        assertEquals("image_unlock", vm.paywallModal.value?.peekContent()?.source)
        assertEquals(before, coins())
    }

    @Test fun passIsBoughtFromTheCoinsWhenTheFreeTimeEnds() {
        vm.openStory()
        // A new story's free time runs out and a paywall value appears while the pass is not
        // valid.
        await { vm.paywall.value != null }
        assertEquals(false, vm.passDetails?.isValid)
        val before = coins()
        vm.togglePaywall(vm.paywall.value)
        await { vm.passDetails?.isValid == true }
        assertEquals(before - 5, coins())
        // Buying the pass takes 5 coins, seen both by the backend and in the view model's balance.
        assertEquals(before - 5, vm.balance.value)
    }

    @Test fun chatsListDeletesOneChatThenAll() {
        val first = vm.openStory()
        chatViewModel().openStory("story_sugar_rush")
        vm.getRelationShips()
        await { vm.relationShips.size == 2 }
        // Deletes one of the two chats and then all of them, reloading the list after each step.
        vm.deleteRelation(first)
        await { vm.deleteRelationResponse.value.peekContent() is NetworkResult.Success }
        vm.getRelationShips()
        await { vm.relationShips.size == 1 }
        vm.deleteAllRelations()
        await { vm.deleteAllRelationsResponse.value.peekContent() is NetworkResult.Success }
        vm.getRelationShips()
        await { vm.relationShips.isEmpty() }
    }

    @Test fun emptyMessageIsNotSent() {
        val relId = vm.openStory()
        val mark = TestBackend.server.requests().size
        vm.sendMessage(relId, "   ")
        await { true }
        assertTrue(vm.messageList.none { it.type == "user" })
        // Text of spaces only adds no user message and sends no send_message request after the
        // mark.
        assertTrue(TestBackend.server.requests().drop(mark).none { it.contains("send_message") })
    }
}
