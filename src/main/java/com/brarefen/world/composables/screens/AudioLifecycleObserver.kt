/*
 * Pauses the given ExoPlayer whenever the observed lifecycle reaches ON_STOP. Every other event is
 * ignored, so playback does not resume by itself when the screen returns.
 */
package com.brarefen.world.composables.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class AudioLifecycleObserver(private val exoPlayer: ExoPlayer) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                exoPlayer.pause()
            }
            else -> {}
        }
    }
}
