/*
 * Click handler for the voice button that starts either a voice call or a voice note, depending on
 * the enableVoiceCall flag. In call mode the paywall check comes first, then the audio permission;
 * with permission it hides timers, logs analytics and routes to the voice call screen. In note
 * mode, having permission pauses playback and sets the clicked-voice flag. Without permission,
 * either mode stores a source label and launches the RECORD_AUDIO request.
 */
package com.brarefen.world.composables.screens

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel

internal class VoiceCallClickAction(private val context: Context,
                                    private val mainViewModel: MainViewModel,
                                    private val chatViewModel: ChatViewModel,
                                    private val relationshipId: String,
                                    private val requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
                                    private val enableVoiceCall: MutableState<Boolean>,
                                    private val permissionSource: MutableState<String>,
                                    private val clickedVoice: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The permission is checked once, up front, and the result is used by both the call and
        // note branches.
        val hasAudioPermissions = hasAudioPermissions(context)
        // Voice calls may be behind the paywall depending on the story's call rate
        if (isEnableVoiceCall(enableVoiceCall) && mainViewModel.showPaywall(chatViewModel.story.value?.callMinRate)) {
            mainViewModel.togglePaymentModal(true)
        } else {
            // Reaching this point in call mode means the paywall did not block the call.
            if (isEnableVoiceCall(enableVoiceCall)) {
                if (hasAudioPermissions) {
                    chatViewModel.hideTimers()
                    AnalyticsHelper.trackVoiceCallClicked(chatViewModel.character,chatViewModel.story.value)
                    mainViewModel.setRoute(RouteDetails(
                        routeType = RouteType.VoiceCall,
                        relationShipId = relationshipId,
                        character = chatViewModel.character
                    ))
                } else {
                    // Records which flow asked before launching the shared permission request; the
                    // voice-note branch below stores a different label.
                    setPermissionSource(permissionSource, "Voice Call")
                    requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            } else {
                if (hasAudioPermissions) {
                    // Pauses chat audio playback, then sets the clicked-voice flag, which the
                    // recording-finished and clear callbacks later reset to false.
                    chatViewModel.pauseAudio()
                    setClickedVoice(clickedVoice, true)
                } else {
                    setPermissionSource(permissionSource, "Voice Note")
                    requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
    }

}
