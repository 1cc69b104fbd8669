/*
 * Function object for tapping a persona: it sets the chosen persona, then marks the description
 * and trait fields as no longer in error.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.FieldError

private class PersonaSelectClick(
    private val viewModel: CharacterViewModel,
    private val persona: Persona
) : () -> Unit {
    override fun invoke() {
        viewModel.updatePersona(persona)
        viewModel.fieldErrors[FieldError.DESCRIPTION] = false
        viewModel.fieldErrors[FieldError.TRAIT] = false
    }
}
