/*
 * Cleanup result for a Compose DisposableEffect around audio-message playback. When the effect
 * leaves composition, it detaches the lifecycle observer, stops and releases the player, removes
 * its listener and cancels any running timer job.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Job

class AudioMessageDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val exoPlayer: ExoPlayer,
    private val listener: AudioMessageListener,
    private val timerJob: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        exoPlayer.apply {
            stop()
            release()
            removeListener(listener)
        }
        // The job sits in a MutableState and is null when no timer was started; the safe call then
        // skips the cancel.
        timerJob.value?.cancel()
    }
}
