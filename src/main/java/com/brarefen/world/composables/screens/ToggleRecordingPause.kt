/*
 * Click action that switches recording between running and paused. From RECORD it pauses the
 * recorder. From any other state it first calls the view model's pauseAudio and then resumes the
 * recorder.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.viewModels.ChatViewModel

internal class ToggleRecordingPause internal constructor(private val recorder: AudioRecorder, private val chatViewModel: ChatViewModel, private val currentState: MutableState<AudioState>) : Function0<Unit> {
    override operator fun invoke() {
        val state = currentState;
        val newState: AudioState;
        if (state.value === AudioState.RECORD) {
            recorder.pauseRecording();
            newState = AudioState.PAUSE_RECORDING;
        } else {
            // Audio in the view model is paused before the recorder resumes.
            chatViewModel.pauseAudio(false, pauseRecording = false);
            recorder.resumeRecording();
            newState = AudioState.RECORD;
        };
        // The new state is written once, after either branch has run.
        state.value = newState;
    }
}
