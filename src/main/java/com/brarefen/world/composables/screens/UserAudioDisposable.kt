/*
 * Cleanup returned from a DisposableEffect for the user audio player: it detaches the
 * pause-on-stop observer, stops and releases the ExoPlayer, removes its listener, then cancels the
 * timer job found through userAudioTimerJob.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

class UserAudioDisposable(
  private val lifecycleOwner: LifecycleOwner,
  private val lifecycleObserver: PauseOnStopObserver,
  private val exoPlayer: ExoPlayer,
  private val listener: UserAudioListener,
  private val timerJobState: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
      exoPlayer.apply {
            stop()
            release()
            removeListener(listener)
        }
       // When userAudioTimerJob returns null, the safe call skips cancellation.
       userAudioTimerJob(timerJobState)?.cancel()
    }
}
