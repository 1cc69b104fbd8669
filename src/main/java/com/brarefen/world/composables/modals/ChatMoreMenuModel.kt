/*
 * Shows a modal bottom sheet of chat actions with a delete row, an optional report row and a
 * logout row, separated by dividers. Each row is drawn by BottomSheetItem, and a tap on a row only
 * forwards the matching MoreSheetOption through onOptionClick. Closing the sheet is left to
 * dismiss, which runs on the sheet's own dismiss request rather than on a row tap.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white100
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.rippleClickEffect

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatMoreMenuModel(
    contentReportEnabled: Boolean = false,
    dismiss: () -> Unit,
    onOptionClick: (option: MoreSheetOption) -> Unit
) {
    YariTheme {
        // skipPartiallyExpanded = true makes the sheet open straight to its expanded state instead
        // of first stopping at a partial height.
        val state = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        // The empty dragHandle lambda draws no handle, so the sheet is closed by swiping it down
        // or tapping outside, and both paths call dismiss.
        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = state,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = {}
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                BottomSheetItem(
                    MoreSheetOption.DELETE.image,
                    MoreSheetOption.DELETE.title
                ) {
                    onOptionClick(MoreSheetOption.DELETE)
                }
                // When contentReportEnabled is false, which is the default, the report row and the
                // divider above it are both skipped, leaving only delete and logout with one
                // divider between them.
                if (contentReportEnabled) {
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        color = white100,
                    )
                    BottomSheetItem(
                        MoreSheetOption.REPORT.image,
                        MoreSheetOption.REPORT.title
                    ) {
                        onOptionClick(MoreSheetOption.REPORT)
                    }
                }

                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = white100,
                )

                BottomSheetItem(
                    MoreSheetOption.LOGOUT.image,
                    MoreSheetOption.LOGOUT.title
                ) {
                    onOptionClick(MoreSheetOption.LOGOUT)
                }
            }
        }
    }
}

@Composable
fun BottomSheetItem(icon: Int, text: String, onClick: () -> Unit) {
    // rippleClickEffect is applied before padding, so the tap area covers the whole padded row and
    // not just the label and icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .rippleClickEffect(onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // weight(1f) gives the label all leftover width, which pushes the icon to the right edge
        // of the row.
        Text(
            text = text, modifier = Modifier.weight(1f),
            style = typography.headlineLarge.copy(fontWeight = FontWeight.SemiBold)
        )

        // Color.Unspecified keeps the drawable's own colours instead of tinting it, and the label
        // text doubles as the icon's content description.
        Icon(
            painter = painterResource(icon),
            contentDescription = text,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }
}
