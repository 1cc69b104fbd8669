/*
 * Shows a modal bottom sheet inside YariTheme that passes enableNotification to its content and
 * calls dismiss when the user closes it.
 */
package com.brarefen.world.composables.modals

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.yrWhite

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeModel(
    dismiss: () -> Unit,
    enableNotification: () -> Unit
) {

    // With skipPartiallyExpanded set, the sheet opens straight to its expanded state instead of
    // stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    YariTheme {

        // Swiping down, tapping outside or pressing back calls onDismissRequest; the caller must
        // stop composing this sheet to remove it.
        ModalBottomSheet(

            onDismissRequest = { dismiss() },
            sheetState = sheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = { welcomeModelDragHandle() },
            content = { welcomeModelContent(enableNotification = { enableNotification() }) }

        )
    }

}
