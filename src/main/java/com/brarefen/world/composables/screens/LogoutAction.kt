/*
 * Callback that logs the user out by delegating to the main view model.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.viewModels.MainViewModel

internal class LogoutAction(private val mainViewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        mainViewModel.logoutUser()
    }

}
