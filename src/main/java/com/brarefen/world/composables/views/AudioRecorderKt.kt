/*
 * Starts ExoPlayer playback of a URI and releases the player itself when playback ends or fails,
 * then calls onCompletion. The caller owns the returned player only until that happens.
 */
@file:JvmName("AudioRecorderKt")

package com.brarefen.world.composables.views

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

fun startAudioPlayback(
    uri: Uri,
    context: Context,
    onAmplitudeUpdate: (Int) -> Unit,
    onCompletion: () -> Unit
): ExoPlayer {
    val exoPlayer = ExoPlayer.Builder(context).build()

    val mediaItem = MediaItem.fromUri(uri)
    exoPlayer.setMediaItem(mediaItem)

    exoPlayer.prepare()
    exoPlayer.play()
    // Both the ended state and an error release the player before onCompletion runs, so the
    // callback must not use the returned instance.
    exoPlayer.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) {
                exoPlayer.stop()
                exoPlayer.release()
                onCompletion()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            exoPlayer.stop()
            exoPlayer.release()
            onCompletion()
        }
    })


    return exoPlayer
}
