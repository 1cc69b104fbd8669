/*
 * Send handler for the chat input. When the typed text is not blank, it updates the stored message
 * count, sets the first-message flag, sends the text, logs analytics, and resets the audio and
 * voice-call toggles. Remote config decides whether a guided message is fetched and whether voice
 * notes are enabled after the send.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel

internal class SendMessageAction(private val context: Context,
                                 private val chatViewModel: ChatViewModel,
                                 private val relationshipId: String,
                                 private val chatScreenConfig: ChatScreenConfig?,
                                 private val message: MutableState<String>,
                                 private val trackFirstMessage: MutableState<Boolean>,
                                 private val enableAudio: MutableState<Boolean>,
                                 private val enableVoiceCall: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Blank or whitespace-only text does nothing, so no count, analytics or state change
        // happens.
        if (readMessage(message).isNotBlank()) {
            PersistentDataPreference.updateMessageCount(context)
            setTrackFirstMessage(trackFirstMessage, true)
            // A null config means no guided message is fetched. The message is read again here
            // rather than reused from the check above.
            chatViewModel.sendMessage(relationshipId, readMessage(message),fetchGuidedMessage = chatScreenConfig?.enableGuidedChat ?: false)
            AnalyticsHelper.trackMessageSent(chatViewModel.character,chatViewModel.story.value)
            // Audio is enabled only when a config exists and enables voice notes, so a null config
            // gives false. Voice calls are always switched off after a send.
            setEnableAudio(enableAudio, chatScreenConfig?.enableVoiceNotes == true)
            setEnableVoiceCall(enableVoiceCall, false)
        }
    }

}
