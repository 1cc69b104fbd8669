/*
 * Keeps a process-wide foreground flag that onStart and onStop update once init registers this
 * object with the process lifecycle.
 */
package com.brarefen.world

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppState : DefaultLifecycleObserver {

    fun init(application: Application) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Defaults to true, so reads before any lifecycle callback report foreground.
     */
    var isAppInForeground = true

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        isAppInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        isAppInForeground = false
    }

}
