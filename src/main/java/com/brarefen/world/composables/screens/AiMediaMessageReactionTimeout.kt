/*
 * Completion callback that removes the media message's reaction only while
 * aiMediaMessageViewReactionTimer reports true for the shared state, then passes false to
 * setAiMediaMessageViewReactionTimer.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

// Runs when the reaction timer job completes; clears a still-active reaction.
internal class AiMediaMessageReactionTimeout(
    private val chatViewModel: ChatViewModel,
    private val message: Message,
    private val reactionTimer: MutableState<Boolean>
) : (Throwable?) -> Unit {
    /**
     * Ignoring the throwable means a cancelled job and a normally finished one follow the same
     * path.
     */
    override fun invoke(throwable: Throwable?) {
        if (aiMediaMessageViewReactionTimer(reactionTimer = reactionTimer)) {
            chatViewModel.removeReactionForMessage(messageId = message.id)
            setAiMediaMessageViewReactionTimer(reactionTimer = reactionTimer, value = false)
        }
    }
}
