/*
 * Shows a full-height modal bottom sheet that asks the user whether to keep creating a character
 * or leave. The caller passes two callbacks: dismiss closes the sheet, and chatLater runs the
 * caller's exit action. Swiping the sheet away, tapping outside it and pressing the continue
 * button all call only dismiss. The second button calls dismiss and then chatLater. Everything
 * sits inside the app theme, so the shared colors and typography apply.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite

/**
 * Holds no visibility state of its own, so the caller must stop composing this function when
 * dismiss is called or the sheet stays on screen.
 */
@Composable
fun ExitCreateCharacterModal(
    dismiss: () -> Unit,
    chatLater: () -> Unit,
) {
    YariTheme {
        // With skipPartiallyExpanded set, the sheet opens fully and never stops at half height, so
        // both texts and both buttons are visible at once.
        val sheetState =
            rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
            )
        // Swiping down or tapping the scrim goes through onDismissRequest to dismiss, which gives
        // the same result as the continue button.
        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = sheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = { BottomSheetDefaults.DragHandle() },
        ) {
            // The 50dp bottom padding keeps the last button clear of the sheet's lower edge, and
            // spacedBy puts 16dp between each pair of children.
            Column(
                modifier =
                    Modifier.padding(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 50.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.leaving_already),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.displayMedium,
                )
                Text(
                    text = stringResource(R.string.your_character_is_not_finish),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall.copy(color = textSecondary),
                )

                // Only closes the sheet, which leaves the creation flow in place.
                SolidButton(
                    buttonText = stringResource(R.string.btn_continue_creating),
                    onClick = { dismiss() },
                )

                // Drawn as an outlined pill with a transparent fill and a 1dp border; the 100dp
                // corner radius is more than half the 46dp height, so the ends are fully round.
                // Its click calls dismiss before chatLater, so the sheet closes before the exit
                // action runs.
                SolidButton(
                    buttonText = stringResource(R.string.btn_delete_character),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp)),
                    color = Color.Transparent,
                    textColor = textPrimary,
                    onClick = {
                        dismiss()
                        chatLater()
                    },
                )
            }
        }
    }
}
