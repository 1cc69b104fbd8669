/*
 * Links ChatViewModel timers to the lifecycle: they resume on ON_RESUME and pause on ON_STOP.
 */
package com.brarefen.world.composables.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brarefen.world.viewModels.ChatViewModel

class BuyCoinsLifecycleObserver(private val chatViewModel: ChatViewModel) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Resume Timers
                chatViewModel.resumeTimers()
            }
            // Pausing on ON_STOP rather than ON_PAUSE keeps the timers running while the screen is
            // only partly covered.
            Lifecycle.Event.ON_STOP -> {
                // Pause Timers
                chatViewModel.pauseTimers()
            }
            else -> {}
        }
    }
}
