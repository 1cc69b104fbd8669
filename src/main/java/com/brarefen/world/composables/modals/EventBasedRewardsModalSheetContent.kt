/*
 * Lays out the body of the rewards sheet shown after an event. It has a coin image, the coin
 * count, a title, one card for each newly earned reward, and two buttons. The sheet itself belongs
 * to the caller; this body only calls back through dismiss and viewAll.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.screens.RewardItem
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.Reward
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.typography

/**
 * The sheet body: the coins just earned, the earned rewards' titles and cards, "View all" (which
 * closes the sheet first) and "Got it".
 */
@Composable
fun EventBasedRewardsModalSheetContent(
    dismiss: () -> Unit,
    coinsEarned: Int,
    title: String,
    newRewards: List<String>,
    allRewards: List<Reward>,
    viewAll: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 50.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(R.drawable.ic_coin), contentDescription = null, modifier = Modifier.size(48.dp))
        // coins_earned is a format string, and coinsEarned fills its placeholder.
        Text(
            text = stringResource(R.string.coins_earned, coinsEarned),
            style = typography.displayMedium.copy(textAlign = TextAlign.Center)
        )
        Text(text = title, style = typography.headlineSmall.copy(color = TextSecondary, textAlign = TextAlign.Center))
        // newRewards holds slugs, and only rewards whose slug is listed get a card, in allRewards
        // order. A slug with no matching reward is skipped. Repeating a slug in newRewards adds no
        // second card.
        allRewards.filter { newRewards.contains(it.slug) }.forEach { RewardItem(it) }
        TextButton(onClick = { dismiss(); viewAll() }, content = EventBasedRewardsModalLambda2)
        // Got it only calls dismiss.
        SolidButton(buttonText = stringResource(R.string.btn_got_it), onClick = dismiss)
    }
}
