package com.brarefen.world

import com.brarefen.world.stories.idleUntil
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric plug-in (META-INF/services): each test's Application gets a new app DataStore. The DataStore is one per
 * class loader, and an edit runs its transform on the caller's dispatcher, so an edit that the last test left waiting
 * for the main looper (which is reset between tests) would block every later one.
 */
class FreshDataStore : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val loader = Thread.currentThread().contextClassLoader
        val delegate = Class.forName("com.brarefen.world.data.DataStoreKt", true, loader)
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }
}

/**
 * Runs a DataStore call of a test off the main thread while the main looper keeps running, so an edit of the app's
 * that waits for the main looper finishes first instead of deadlocking a runBlocking on the main thread.
 */
@OptIn(DelicateCoroutinesApi::class)
fun <T> offMain(block: suspend () -> T): T {
    val result = GlobalScope.async(Dispatchers.IO) { block() }
    idleUntil { result.isCompleted }
    return runBlocking { result.await() }
}
