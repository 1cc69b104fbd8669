/*
 * On ON_STOP, pauses the recording preview through pauseRecordingPreview, passing the timer
 * reference, the player and the isPlaying state. All other events are ignored.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * The timer job is held in a Ref.ObjectRef, so the pause call sees whichever job is current when
 * ON_STOP arrives.
 */
class AudioRecordingLifecycleObserver(
    private val previewTimerJob: Ref.ObjectRef<Job?>,
    private val player: ExoPlayer,
    private val isPlaying: MutableState<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                // Pause Audio
                pauseRecordingPreview(previewTimerJob, player, isPlaying)
            }
            else -> {}
        }
    }
}
