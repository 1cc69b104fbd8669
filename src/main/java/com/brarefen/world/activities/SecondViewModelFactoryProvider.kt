/*
 * Returns the activity's default view model factory, read anew from the activity on each
 * invocation.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SecondViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
