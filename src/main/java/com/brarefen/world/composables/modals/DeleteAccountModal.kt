/*
 * Shows a bottom sheet that asks the user to confirm deleting their account and offers three
 * choices: clear chats, delete, or cancel. The caller passes in the three callbacks, and the sheet
 * keeps no state of its own beyond its expand/hide state. Each action button runs its own callback
 * and then calls dismiss. Dismissing by gesture or back press calls only dismiss, so removing the
 * sheet from the screen is left to the caller.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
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
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.ui.theme.YariTheme

/**
 * The opt-in is required because ModalBottomSheet and rememberModalBottomSheetState are marked as
 * experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteAccountModal(dismiss:() -> Unit, delete:() -> Unit, clearChats:() -> Unit) {
    YariTheme {
        // Skipping the partially expanded state makes the sheet open straight to full height
        // instead of stopping halfway.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // onDismissRequest runs on an outside tap, back press or swipe down. The empty dragHandle
        // removes the default handle bar, but swiping still works.
        ModalBottomSheet(
            onDismissRequest = {
                dismiss()
            },
            sheetState = sheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = {}
        ) {
            // The 50dp bottom padding keeps the buttons clear of the screen's lower edge, and
            // spacedBy puts 16dp between each child.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 50.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.do_you_want_to_delete_account), textAlign =TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = typography.displayMedium, 
                )

                Text(
                    text = stringResource(id = R.string.deleting_account_is_permanent), textAlign =TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = typography.headlineSmall
                )

                // Clear chats runs clearChats before dismiss, so the clear request is sent before
                // the caller closes the sheet.
                SolidButton(buttonText = stringResource(id = R.string.btn_clear_chat), onClick = {
                    clearChats()
                    dismiss()
                })
                // Both buttons use weight(1f), so they split the row width equally after the 12dp
                // spacer is taken out.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Delete calls delete at once with no second confirmation, then dismisses. The
                    // transparent fill plus a 1dp pill border gives an outlined look.
                    SolidButton(
                        modifier = Modifier
                            .height(46.dp)
                            .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp))
                            .weight(1f),
                        onClick = {
                            delete()
                            dismiss()
                        },
                        buttonText = stringResource(id = R.string.btn_delete),
                        textColor = textPrimary,
                        color = Color.Transparent
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // Cancel only dismisses and does not call delete or clearChats.
                    SolidButton(
                        modifier = Modifier
                            .height(46.dp)
                            .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp))
                            .weight(1f),
                        onClick = { dismiss() }, buttonText = stringResource(id = R.string.btn_cancel),
                        textColor = textPrimary,
                        color = Color.Transparent
                    )
                }

            }
        }
    }
}
