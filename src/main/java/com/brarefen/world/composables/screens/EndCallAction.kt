/*
 * Click handler that ends a voice call by stopping the recorder, ending the call in
 * VoiceCallViewModel, and then sending a "call_ended" reward event through MainViewModel.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel

// Event handler lambda for end call
class EndCallAction(
    private val audioRecorder: AudioRecorder,
    private val voiceCallViewModel: VoiceCallViewModel,
    private val mainViewModel: MainViewModel
) : () -> Unit {
    override fun invoke() {
        // Each invocation runs these three steps in this fixed order.
        audioRecorder.stopRecording()
        voiceCallViewModel.endVoiceCall()
        mainViewModel.sendRewardEvent("call_ended")
    }
}
