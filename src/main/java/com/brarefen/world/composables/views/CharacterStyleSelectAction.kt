/*
 * Click action for one style option: it stores that option's itemId as viewModel.style and clears
 * the STYLE field error. index must be within styleOptions.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.utils.remoteConfig.data.CharacterOption
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.FieldError

internal class CharacterStyleSelectAction(
    private val viewModel: CharacterViewModel,
    private val styleOptions: List<CharacterOption>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.style = styleOptions[index].itemId()
        viewModel.fieldErrors[FieldError.STYLE] = false
    }
}
