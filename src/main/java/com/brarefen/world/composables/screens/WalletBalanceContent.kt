/*
 * Shows the coin balance centred under a muted label, as a coin icon next to the number. The
 * caller owns the balance as a MutableState<Int>. This composable only reads it, so a new value
 * written by the caller redraws the number.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.ui.theme.TextSecondary

/**
 * The wallet's header cell: the coin balance under its label.
 */
@Composable
fun WalletBalanceContent(balanceState: MutableState<Int>) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.wallet_balance),
            style = MaterialTheme.typography.titleMedium.copy(color = TextSecondary)
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Image(painter = painterResource(R.drawable.ic_coin), contentDescription = null, modifier = Modifier.size(32.dp))
            // Reading .value here subscribes this composition to the state. The number is printed
            // as is, so 1250 appears as 1250 with no grouping.
            Text(text = balanceState.value.toString(), style = MaterialTheme.typography.displaySmall)
        }
    }
}
