/*
 * Back-icon click handler that pops one navigation destination, or calls the view model's back
 * handler when nothing can be popped.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavHostController

// () -> Unit
class BackAction(
    private val navController: NavHostController,
    private val fragment: CreateCharacterFragment,
) : () -> Unit {

    override fun invoke() {
        if (!navController.popBackStack()) {
            fragment.mainViewModel.onBackAction()
        }
    }
}
