/*
 * Pins an element's bottom edge to the top of whichever bottom panel is active: the guided chat
 * messages, the voice note box, or the message box by default.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ChatScreenBottomConstraints(
    private val guidedChatMessages: ConstrainedLayoutReference,
    private val voiceNoteBox: ConstrainedLayoutReference,
    private val msgBox: ConstrainedLayoutReference,
    private val showGuidedChatState: MutableState<Boolean>,
    private val clickedVoiceState: MutableState<Boolean>,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        this.apply {
            scope.bottom.linkTo(
                when {
                    // Guided chat is checked first, so it wins when both states are set. The
                    // message box is used only when neither state is set.
                    chatScreenShowGuidedChat(showGuidedChatState) -> guidedChatMessages.top
                    chatScreenClickedVoice(clickedVoiceState) -> voiceNoteBox.top
                    else -> msgBox.top
                },
            )
        }
    }
}
