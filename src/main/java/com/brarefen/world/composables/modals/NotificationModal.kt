/*
 * Shows a full-height bottom sheet that asks the user to turn on notifications, offering an enable
 * button and a skip button. The caller supplies both actions as callbacks. Nothing in this
 * function hides the sheet, so it stays up until the caller stops composing it. Before drawing
 * anything, it reports to PersistentDataPreference that the popup was invoked.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationModal(enable: () -> Unit, skip: () -> Unit) {
    val context = LocalContext.current
    // This runs directly in the composable body rather than in an effect, so it repeats on every
    // recomposition of NotificationModal, not just once per display.
    PersistentDataPreference.updateNotificationPopupInvoked(context)

    YariTheme {
        // With skipPartiallyExpanded set, the sheet opens straight to its full height and has no
        // half-open resting state.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        // Swiping the sheet down or tapping outside it calls skip, so the caller cannot tell a
        // dismissal from a press on the skip button. The empty dragHandle removes the default
        // handle bar.
        ModalBottomSheet(
            onDismissRequest = { skip() },
            sheetState = sheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = {},
        ) {
            // The top padding is zero because there is no drag handle above the content; the 50dp
            // bottom padding keeps the buttons clear of the sheet's lower edge.
            Column(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 50.dp,
                ),
            ) {

                Image(
                    painter = painterResource(R.drawable.ic_enable_notifications),
                    contentDescription = "Notification Icon",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.enable_notifications),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.displayMedium,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.get_notified),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall.copy(
                        color = textSecondary
                    ),
                )
                Spacer(modifier = Modifier.height(16.dp))
                // This button keeps SolidButton's default modifier and colors, so it is the filled
                // primary action.
                SolidButton(
                    buttonText = stringResource(R.string.btn_enable_notifications),
                    onClick = { enable() },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The skip button is drawn as an outline: a transparent fill with a 1dp border. A
                // 100dp corner radius on a 46dp-tall button is clamped to half its height (23dp),
                // which gives the ends a full pill shape.
                SolidButton(
                    buttonText = stringResource(R.string.btn_skip_for_now),
                    onClick = { skip() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .border(
                            width = 1.dp,
                            color = darkDividerColor,
                            shape = RoundedCornerShape(100.dp),
                        ),
                    color = Color.Transparent,
                    textColor = textPrimary,
                )
            }
        }
    }
}
