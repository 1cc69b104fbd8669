/*
 * Renders a scrollable screen for describing the current character. It picks the gender-specific
 * section of the remote character config, or a default if that section is missing. It records one
 * page view, then passes that section and the shared view model to three section composables.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.CharacterDescription
import com.brarefen.world.composables.views.CharacterPersona
import com.brarefen.world.composables.views.CharacterTraits
import com.brarefen.world.utils.remoteConfig.data.CharacterConfig
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun DescribeCharacterScreen(
    mainViewModel: MainViewModel,
    characterViewModel: CharacterViewModel,
    characterConfig: CharacterConfig?,
) {

    // Returning early emits nothing, so the screen stays blank until the caller supplies a
    // non-null config.
    characterConfig ?: return
    val characterName = characterViewModel.name
    // Use the remote config for the selected gender, falling back to the built-in defaults
    val currentCharacterConfig = if (characterViewModel.gender == "male") {
        characterConfig.male ?: characterViewModel.getDefaultMaleConfig()
    } else {
        characterConfig.female ?: characterViewModel.getDefaultFeMaleConfig()
    }


    // Because the key is Unit, the effect runs once when the screen enters composition rather than
    // on each recomposition.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(
            PageData(
                type = "character_persona",
            )
        )
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = 16.dp, bottom = 100.dp)
    ) {
        Text(
            "Describe $characterName",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.displayMedium
        )
        // This section gets only the personas list, while the next two get the whole gender
        // config.
        CharacterPersona(characterViewModel, currentCharacterConfig.personas)
        CharacterDescription(characterViewModel, currentCharacterConfig)
        CharacterTraits(characterViewModel, currentCharacterConfig)
    }
}
