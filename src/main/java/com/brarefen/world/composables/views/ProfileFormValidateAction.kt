/*
 * Turns the view model's user-details validation into a no-argument callback that runs it on each
 * invoke.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.viewModels.UserViewModel

internal class ProfileFormValidateAction(private val userViewModel: UserViewModel) :
    Function0<Unit> {

    override operator fun invoke() {
        userViewModel.validateUserDetails()
    }

}
