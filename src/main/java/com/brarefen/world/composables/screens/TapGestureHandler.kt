/*
 * pointerInput handler for press-and-hold voice input. A press hides the visualiser, stops the
 * current voice stream, records, and starts user visualisation. Release stops recording, clears
 * the amplitudes, sends the recorded file for streaming, and shows the visualiser again. The two
 * MutableState values and the amplitudes list belong to the caller; this handler only writes them.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.viewModels.VoiceCallViewModel

// pointerInput gesture coroutine
class TapGestureHandler(
    private val voiceCallViewModel: VoiceCallViewModel,
    private val audioRecorder: AudioRecorder,
    private val amplitudes: SnapshotStateList<Int>,
    private val showVisualiserDelegate: MutableState<Boolean>,
    private val currentStateDelegate: MutableState<AudioState>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        with(scope) {
            detectTapGestures(
                onPress = {
                    showVisualiserDelegate.value = false
                    voiceCallViewModel.stopVoiceStream("user")
                    currentStateDelegate.value = AudioState.START
                    audioRecorder.startRecording()
                    voiceCallViewModel.startUserAudioVisualisation()
                    try {
                        // Suspends until the finger lifts; if the gesture is cancelled instead,
                        // awaitRelease throws.
                        awaitRelease()
                    } finally {
                        // Because this is a finally block, it runs on both release and
                        // cancellation, so recording always stops and the file is always sent.
                        voiceCallViewModel.setAudioType("waiting")
                        currentStateDelegate.value = AudioState.STOP
                        audioRecorder.stopRecording()
                        // Clearing amplitudes resets the recorded waveform before the next press.
                        amplitudes.clear()
                        voiceCallViewModel.streamVoiceNote(audioRecorder.outputFile)
                        showVisualiserDelegate.value = true
                        voiceCallViewModel.stopUserAudioVisualisation()
                    }
                }
            )
        }
    }
}
