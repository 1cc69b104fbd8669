/*
 * Lifecycle observer that acts only on ON_DESTROY and ignores every other event. On destroy, it
 * stops the voice call timer and asks MainViewModel to refresh the message list.
 */
package com.brarefen.world.composables.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel

// Lifecycle observer for VoiceCall DisposableEffect
class VoiceCallLifecycleObserver(
    private val voiceCallViewModel: VoiceCallViewModel,
    private val mainViewModel: MainViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            voiceCallViewModel.stopTimer()
            // This runs after stopTimer, so the timer is already halted when the refresh is
            // requested.
            mainViewModel.refreshMessageList(true)
        }
    }
}
