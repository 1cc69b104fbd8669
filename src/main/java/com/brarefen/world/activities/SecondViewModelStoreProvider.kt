/*
 * Returns the activity's ViewModelStore, scoping view models fetched through it to that activity.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SecondViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
