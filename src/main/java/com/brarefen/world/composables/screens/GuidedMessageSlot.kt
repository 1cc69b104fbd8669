/*
 * Holds the inputs that GuidedMessageView needs and renders it with the current chat-box flag. Its
 * first-message callback passes true with trackFirstMessage to setTrackFirstMessage.
 */
package com.brarefen.world.composables.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarefen.world.viewModels.ChatViewModel

class GuidedMessageSlot(
    val relationshipId: String,
    val chatViewModel: ChatViewModel,
    val trackFirstMessage: MutableState<Boolean>,
    val showChatBox: MutableState<Boolean>
) {
    /**
     * Because Content is an extension on AnimatedVisibilityScope, it can only be called inside an
     * AnimatedVisibility content block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        GuidedMessageView(
            relationshipId = relationshipId,
            chatViewModel = chatViewModel,
            isShowChatBox = isShowChatBox(showChatBox),
            onFirstMessage = { setTrackFirstMessage(trackFirstMessage, true) })
    }
}
