/*
 * Shows a bottom sheet announcing free daily coins, with a streak view fed by the optional rewards
 * response and a confirm button. The sheet's own dismiss request and the button both call the same
 * dismiss callback. The sheet is visible only while the caller keeps this composable in
 * composition, so the caller must stop composing it when dismiss fires.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.composables.views.RewardsStreak
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.YrWhite

/**
 * The opt-in is required because ModalBottomSheet and rememberModalBottomSheetState are marked
 * experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DailyBonusModal(
    response: RewardsResponse? = null,
    dismiss: () -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet open straight to its fully expanded state
    // instead of first stopping at a partial height.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    YariTheme {
        // Passing an empty dragHandle lambda draws no handle bar, while dragging and other dismiss
        // gestures still go through onDismissRequest.
        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = state,
            shape = MaterialTheme.shapes.large,
            containerColor = YrWhite,
            dragHandle = {}
        ) {
            // The 50.dp bottom padding keeps the button clear of the sheet's lower edge, and the
            // 16.dp side insets apply to every child.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 50.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.free_coins_every_day),
                    textAlign = TextAlign.Center,
                    style = Typography.displayMedium
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.grab_your_daily_bonus),
                    textAlign = TextAlign.Center,
                    style = Typography.headlineSmall.copy(
                        color = TextSecondary
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The response is forwarded unchanged and may be null, since the parameter
                // defaults to null.
                RewardsStreak(
                    response = response,
                    animateStreak = true
                )
                Spacer(modifier = Modifier.height(22.dp))
                // Tapping the button runs the same dismiss as the sheet's dismiss request, so both
                // ways out end in the same caller-side handling.
                SolidButton(
                    buttonText = stringResource(R.string.btn_got_it),
                    onClick = {
                        dismiss()
                    }
                )
            }
        }
    }
}
