/*
 * When the effect is disposed, clears FLAG_KEEP_SCREEN_ON from the activity window; a null
 * activity or window skips the call.
 */
package com.brarefen.world.composables.screens

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

// DisposableEffect cleanup
class KeepScreenOnDisposable(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
