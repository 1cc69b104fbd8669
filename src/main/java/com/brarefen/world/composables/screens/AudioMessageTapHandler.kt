/*
 * Tap callback that ignores the tap position. It adds a reaction to the bound message through the
 * ChatViewModel, then sets reactionTimer true so reactionTimerJob removes that reaction after its
 * delay.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

class AudioMessageTapHandler(
    private val chatViewModel: ChatViewModel,
    private val message: Message,
    private val reactionTimer: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        // Add Reaction For Message
        chatViewModel.addReactionForMessage(message.id)
        // Start Reaction Timer
        reactionTimer.value = true
    }
}
