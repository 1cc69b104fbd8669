/*
 * Renders the character profile screen as one scrollable column. It logs a page-view event, then
 * shows a heading and a subtitle, then stacks the visibility, name, age and gender editors. Every
 * editor gets the same CharacterViewModel, so they all read and write shared character state
 * through it. The age editor also gets a range taken from the remote character config.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.CharacterAge
import com.brarefen.world.composables.views.CharacterGender
import com.brarefen.world.composables.views.CharacterName
import com.brarefen.world.composables.views.CharacterVisibility
import com.brarefen.world.ui.theme.TextBlack
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.utils.remoteConfig.data.Age
import com.brarefen.world.utils.remoteConfig.data.CharacterConfig
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun ProfileCharacterScreen(
    mainViewModel: MainViewModel,
    characterViewModel: CharacterViewModel,
    characterConfig: CharacterConfig?
) {
    // Keyed on Unit, so the page event fires once when the screen enters composition and not on
    // each recomposition. It fires again if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(
            PageData(
                type = "character_profile",
            )
        )
    }
    // The whole column scrolls as one unit. The 100.dp bottom padding leaves room below the last
    // editor, and spacedBy puts 32.dp between the header block and each editor.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 100.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The header gets its own 16.dp horizontal padding because the outer column has none at
        // start and end.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.btn_create_your_own_char),
                style = MaterialTheme.typography.displayMedium.copy(color = TextBlack)
            )
            // Puts an 8.dp gap between the title and the subtitle, which is tighter than the 32.dp
            // spacing outside the header.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.fill_your_char_details),
                style = MaterialTheme.typography.headlineSmall.copy(color = TextSecondary)
            )
        }
        CharacterVisibility(characterViewModel)
        CharacterName(characterViewModel)
        // Falls back to an 18..100 range when no age config is available
        val age = characterConfig?.age ?: Age(18,100)
        CharacterAge(characterViewModel, age)
        CharacterGender(characterViewModel)
    }
}
