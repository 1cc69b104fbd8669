/*
 * Click action that stops the recorder and passes its output file to the send callback, but only
 * once the recording timer has reached two.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.composables.views.AudioRecorder
import java.io.File

internal class SendLongRecording internal constructor(private val recorder: AudioRecorder, private val sendVoiceNote: (File) -> Unit, private val recordingTimer: MutableState<Int>) : Function0<Unit> {
    override operator fun invoke() {
        val timer = recordingTimer;
        // Recordings shorter than two timer ticks are not sent
        if (timer.value >= 2) {
            recorder.stopRecording();
            // When the recorder has no output file, nothing is sent.
            recorder.outputFile?.let(sendVoiceNote);
        };
    }
}
