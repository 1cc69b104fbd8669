/*
 * On ON_RESUME, reads the stored last-online timestamp and passes it to the ChatViewModel to
 * update the character's online status. Other events do nothing.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.viewModels.ChatViewModel

class CharacterStatusLifecycleObserver(
    private val context: Context,
    private val chatViewModel: ChatViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_RESUME fires each time the screen returns to the foreground, so the status is checked
        // again every time.
        if (event == Lifecycle.Event.ON_RESUME) {
            // Get Last Online Time Stamp
            val lastOnline = PersistentDataPreference.getLastOnlineTimeStamp(context)
            // Check If Character Is Online
            chatViewModel.toggleCharacterStatus(lastOnline)
        }
    }
}
