/*
 * Wraps the clear-persona action as a function object: invoking it sets Persona("None", "None") on
 * the held view model.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel

private class PersonaNoneClick(
    private val viewModel: CharacterViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.updatePersona(
            Persona("None", "None")
        )
    }
}
