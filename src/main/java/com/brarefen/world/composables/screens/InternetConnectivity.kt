/*
 * Reports whether the current default network claims internet capability. It returns false when
 * the connectivity service, the active network or its capabilities are missing, for example with
 * no network at all.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object InternetConnectivity {

    /** True when the active network has internet capability. */
    fun isInternetAvailable(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
