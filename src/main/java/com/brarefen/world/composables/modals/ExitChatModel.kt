/*
 * Shows a bottom sheet that asks the user to confirm leaving a chat, offering to keep chatting or
 * to chat later. A dismiss request from the sheet itself and the continue button both call only
 * dismiss. The chat-later button calls dismiss first and then chatLater.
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
fun ExitChatModel(dismiss: () -> Unit, chatLater: () -> Unit) {

    YariTheme {
        // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
        // half-height stop between hidden and expanded.
        val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        // The empty dragHandle lambda replaces the default grab bar, so the sheet shows none.
        ModalBottomSheet(
            onDismissRequest = dismiss,
            sheetState = state,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = {}
        ) {
            // The 50dp bottom padding keeps the last button clear of the sheet's lower edge, and
            // spacedBy puts 16dp between each title, text and button.
            Column(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 50.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.exit_chat),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.displayMedium
                )

                Text(
                    text = stringResource(R.string.you_can_come_back_later_and_chat),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall.copy(color = textSecondary)
                )

                // Continue chat only closes the sheet, the same result as tapping outside it, so
                // the user stays in the chat.
                SolidButton(
                    buttonText = stringResource(R.string.btn_continue_chat),
                    onClick = dismiss
                )

                // A transparent fill plus a 1dp divider-colored border gives an outlined style,
                // and a 100dp corner radius on a 46dp-high button fully rounds its ends. The click
                // asks the sheet to close before running chatLater.
                SolidButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .border(
                            width = 1.dp, shape = RoundedCornerShape(100.dp),
                            color = darkDividerColor
                        ),
                    color = Color.Transparent,
                    textColor = textPrimary,
                    buttonText = stringResource(R.string.btn_chat_later),
                    onClick = {
                        dismiss()
                        chatLater()
                    }
                )
            }
        }
    }
}
