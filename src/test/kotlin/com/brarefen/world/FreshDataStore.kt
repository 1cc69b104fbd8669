package com.brarefen.world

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
