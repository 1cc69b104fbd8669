/*
 * Removes the stored observer from the stored lifecycle when the DisposableEffect ends, so it gets
 * no events after the composable leaves.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

// DisposableEffect cleanup
class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
