/*
 * Shows the coin balance from MainViewModel in a rounded, bordered chip with a coin icon. The
 * balance appears either as a bare number or, when showCoinsLabel is set, as a pluralized phrase.
 * Any tap on the chip calls onclick.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.ui.theme.Background200
import com.brarefen.world.ui.theme.Background400
import com.brarefen.world.viewModels.MainViewModel

/**
 * The defaults of 12 dp horizontal and 5 dp vertical padding set the inner spacing, and the
 * caller's modifier is applied before the click handler.
 */
@Composable
fun CoinsChip(
    modifier: Modifier = Modifier,
    mainViewModel: MainViewModel,
    verticalPadding: Dp = 5.dp,
    horizontalPadding: Dp = 12.dp,
    showCoinsLabel: Boolean = false,
    onclick: () -> Unit
) {
    // Because clickable precedes clip, the touch area is the full unclipped bounds; padding comes
    // last, so the fill and border surround the padded content.
    Row(
        modifier = modifier
            .clickable(
                onClick = { onclick() }
            )
            .clip(MaterialTheme.shapes.large)
            .border(
                border = BorderStroke(width = 1.dp, color = Background400),
                shape = MaterialTheme.shapes.large
            )
            .background(color = Background200)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_coin),
            contentDescription = "",
            modifier = Modifier
                .size(20.dp)
        )
        // Without the label, only toInt() is shown, so a fractional balance would display without
        // its fraction.
        Text(
            text = when {
                // toInt() of the balance picks the plural form while the unconverted value is the
                // format argument, so a balance of 1 selects the singular form where the language
                // has one.
                showCoinsLabel -> pluralStringResource(
                    id = R.plurals.coins_left,
                    mainViewModel.balance.value.toInt(),
                    mainViewModel.balance.value
                )

                else -> "${mainViewModel.balance.value.toInt()}"
            },
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
