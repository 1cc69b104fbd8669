/*
 * Returns the activity's viewModelStore, so view models created through it share the activity's
 * scope.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
