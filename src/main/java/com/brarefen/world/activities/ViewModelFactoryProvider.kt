/*
 * Hands back the activity's defaultViewModelProviderFactory, looked up at each call rather than
 * stored.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
