/*
 * Builds the lazy list's content: a header item first, then one card per persona. All of them get
 * the same cardWidth, selectedPersona and view model.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.dp

import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel

internal class CharacterPersonaListContent(
    private val personaList: List<Persona>,
    private val cardWidth: Float,
    private val selectedPersona: String,
    private val viewModel: CharacterViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            CharacterPersonaHeaderItem(
                cardWidth = cardWidth.dp, viewModel = viewModel,
                selectedPersona = selectedPersona
            )
        }
        // One CharacterPersonaItemContent instance is built per call and shared by every persona
        // row.
        val itemContent = CharacterPersonaItemContent(
            personaList = personaList,
            cardWidth = cardWidth,
            selectedPersona = selectedPersona,
            viewModel = viewModel
        )
        // The header takes position 0, so persona i appears at list position i + 1.
        scope.items(count = personaList.size) { itemContent(this, it) }
    }
}
