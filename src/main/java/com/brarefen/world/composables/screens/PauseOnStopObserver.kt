/*
 * Lifecycle observer that pauses the given ExoPlayer when its owner reaches ON_STOP, so playback
 * halts while the screen is not visible; every other event is ignored.
 */
package com.brarefen.world.composables.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class PauseOnStopObserver(
  private val exoPlayer: ExoPlayer
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        when (event) {

            Lifecycle.Event.ON_STOP -> {
              exoPlayer.pause()
            }

            else -> {

            }

        }

    }

}
