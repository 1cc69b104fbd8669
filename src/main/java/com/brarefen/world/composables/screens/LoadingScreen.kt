/*
 * Shows a centred circular loader with an optional message, either inline or inside a dialog.
 * LoadingDialog wraps LoadingScreen in a Compose Dialog only while isShowingDialog is true. It
 * uses getDialogWindow to reach the dialog's platform window and lighten its dim.
 */
package com.brarefen.world.composables.screens

import android.view.Window
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.brarefen.world.composables.views.CircleLoader
import com.brarefen.world.ui.theme.White800
import com.brarefen.world.ui.theme.YR400

@Composable
fun LoadingScreen(modifier: Modifier = Modifier.fillMaxSize(), loaderSize: Dp = 60.dp, color: Color = YR400, @StringRes messageId: Int? = null) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircleLoader(Modifier.size(loaderSize), true, color)

        // Zero is rejected as well as null, since 0 is never a valid resource id and
        // stringResource would throw on it.
        if (messageId != null && messageId != 0)
            // Padding before the background gives a 24dp outer margin, while padding after it puts
            // 16dp of space inside the rounded box.
            Text(
                stringResource(messageId),
                modifier = Modifier
                    .padding(24.dp)
                    .background(White800, MaterialTheme.shapes.medium)
                    .padding(16.dp),
                style = MaterialTheme.typography.titleLarge
            )
    }
}

@Composable
fun LoadingDialog(
    modifier: Modifier = Modifier.fillMaxSize(),
    isShowingDialog: Boolean,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    @StringRes messageId: Int? = null
) {
    if (isShowingDialog) {
        // onDismissRequest does nothing, so even with back press or outside click enabled the
        // dialog stays until the caller sets isShowingDialog to false.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside
            )
        ) {
            // Lighten the dialog's background dim once the window is available
            val dialogWindow = getDialogWindow()
            // SideEffect runs after every successful composition, so the dim amount is reapplied
            // on each recomposition.
            SideEffect {
                dialogWindow?.setDimAmount(0.3f)
            }
            LoadingScreen(modifier, messageId = messageId)
        }
    }
}

/**
 * Inside Dialog content the view's parent provides the window; anywhere else the safe cast yields
 * null.
 */
@Composable
fun getDialogWindow(): Window? = (LocalView.current.parent as? DialogWindowProvider)?.window
