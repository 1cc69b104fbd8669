/*
 * Links a lifecycle owner's start and stop events to the chat background audio helpers. On start
 * it resumes playback only when the user's saved audio preference is on, and it pauses on every
 * stop. The player and the three Compose states are passed straight through to those helpers.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.models.UserSharedPreferenceManager

internal class ChatBGAudioLifecycleObserver(
    private val context: Context,
    private val player: ExoPlayer,
    private val imgResourceIdState: MutableState<Int>,
    private val isAudioEnabledState: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The saved preference decides whether to resume, not isAudioEnabledState, so a
                // start after the user has turned audio off stays silent.
                if (UserSharedPreferenceManager.getUserAudioState(context)) {
                    chatBGAudioOnPlay(
                        player,
                        context,
                        imgResourceIdState,
                        isPlayingState,
                        isAudioEnabledState,
                    )
                }
            }

            Lifecycle.Event.ON_STOP -> {
                // The two Boolean states go in a different order here than in the play call, so
                // match each helper's own parameter list when editing.
                chatBGAudioOnPause(
                    player,
                    context,
                    imgResourceIdState,
                    isAudioEnabledState,
                    isPlayingState,
                )
            }

            else -> {}
        }
    }
}
