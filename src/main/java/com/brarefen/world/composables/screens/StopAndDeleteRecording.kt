/*
 * Click action that stops the recorder, deletes its recording, and then runs the delete callback
 * so the caller can update its own state.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.composables.views.AudioRecorder

internal class StopAndDeleteRecording internal constructor(private val objectRecorder: AudioRecorder, private val deleteRecording: () -> Unit) : Function0<Unit> {
    override operator fun invoke() {
        objectRecorder.stopRecording();
        objectRecorder.deleteRecording();
        deleteRecording.invoke();
    }
}
