/*
 * Shows a bottom sheet that asks the user to confirm deleting a chat. The caller supplies both
 * actions. Confirming runs deleteChat and then dismiss. Cancelling, or any dismiss request from
 * the sheet itself (such as a scrim tap, back press or swipe down), runs only dismiss.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteChatModal(dismiss: () -> Unit, deleteChat: () -> Unit) {
    YariTheme {
        // With skipPartiallyExpanded set to true, the sheet has no half-open stop, so it opens
        // straight to its full content height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The empty dragHandle lambda replaces the default handle, so nothing is drawn above the
        // content.
        ModalBottomSheet(
            onDismissRequest = dismiss, sheetState = sheetState, shape = MaterialTheme.shapes.large,   containerColor = yrWhite,
            dragHandle = { },
            ) {
            // spacedBy puts 16dp between each pair of children, so the two texts and two buttons
            // are evenly separated.
            Column(
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 50.dp
                ),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text =  stringResource(R.string.do_you_want_to_delete_chat),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.displayMedium
                )
                Text(
                    text = stringResource(R.string.deleting_chat_is_permanent),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall.copy(color = textSecondary)
                )
                // deleteChat is called before dismiss, so the delete action starts before the
                // sheet is asked to close.
                SolidButton(buttonText = stringResource(R.string.btn_delete), onClick = {
                    deleteChat()
                    dismiss()
                })
                // The corner radius of 100dp is more than half the 46dp height (23dp), so both
                // ends become full semicircles. That gives a pill outline around a transparent
                // button.
                SolidButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp)),
                    color = Color.Transparent, textColor = textPrimary, buttonText = stringResource(R.string.btn_cancel), onClick = { dismiss()})
            }
        }
    }
}
