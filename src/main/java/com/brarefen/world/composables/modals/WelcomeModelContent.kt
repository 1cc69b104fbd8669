/*
 * Supplies the two pieces of the welcome bottom sheet. One is a drag handle that returns
 * YariDragHandle unchanged. The other is a body with a centred notification prompt and one button,
 * and the body does nothing but call back into enableNotification.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.composables.views.YariDragHandle
import com.brarefen.world.ui.theme.typography

@Composable
internal fun welcomeModelDragHandle() = YariDragHandle()

/**
 * The welcome sheet's body: what notifications bring and the button that asks for them.
 */
@Composable
internal fun welcomeModelContent(enableNotification: () -> Unit) {
    Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 50.dp)) {
        // fillMaxWidth lets TextAlign.Center centre the prompt across the sheet rather than within
        // the text's own width.
        Text(
            text = stringResource(R.string.get_notified),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // What the tap does is left entirely to the caller's enableNotification.
        SolidButton(buttonText = stringResource(R.string.btn_enable_notifications), onClick = enableNotification)
    }
}
