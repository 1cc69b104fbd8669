/*
 * Shows the character appearance screen, taking gender-specific option lists from the remote
 * config or, when those are absent, from the view model's defaults. It records the page view once,
 * then stacks the ethnicity, hair, image prompt and style pickers in one scrolling column. Every
 * picker gets the same characterViewModel, so they all read and update one shared character state.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.CharacterEthnicity
import com.brarefen.world.composables.views.CharacterHairColor
import com.brarefen.world.composables.views.CharacterHairStyle
import com.brarefen.world.composables.views.CharacterImagePrompt
import com.brarefen.world.composables.views.CharacterStyle
import com.brarefen.world.utils.remoteConfig.data.CharacterConfig
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun StyleCharacterScreen(
    mainViewModel: MainViewModel,
    characterViewModel: CharacterViewModel,
    config : CharacterConfig?
) {
    // A gender of exactly "male" selects the male option set; any other value falls to the female
    // set. A null config or a null gender entry falls back to the view model's default.
    val character =
        if (characterViewModel.gender == "male") {
            config?.male ?: characterViewModel.getDefaultMaleConfig()
        }
        else {
            config?.female ?: characterViewModel.getDefaultFeMaleConfig()
        }

    // A Unit key runs this effect once each time the screen enters composition, so recompositions
    // do not log the page again.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(
            PageData(
                type = "character_style"
            )
        )
    }
    Text(
        text = ""
    )
    // Content taller than the screen scrolls, and each top-level section sits 32dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                top = 16.dp,
                bottom = 100.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(32.dp)
    ) {
        // Title
        Text(
            text = "How does ${characterViewModel.name} look?",
            style = MaterialTheme.typography.displayMedium,
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        // A null ethnicity list becomes an empty list here.
        CharacterEthnicity(viewModel = characterViewModel, ethnicityOptions = character?.ethnicity ?: emptyList())

        // Both pickers have weight 1f, so they split the row width equally after the 12dp gap.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CharacterHairStyle(viewModel = characterViewModel, hairStyleOptions = character.hairStyle, modifier = Modifier.weight(1f))
            CharacterHairColor(viewModel = characterViewModel, hairColorOptions = character.hairColor, modifier = Modifier.weight(1f))
        }


        // The image prompt has no option list from the config, unlike the other pickers.
        CharacterImagePrompt(viewModel = characterViewModel)

        CharacterStyle(viewModel = characterViewModel,styleOptions = character.styles)
    }
}
