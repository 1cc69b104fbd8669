package com.brarefen.world.composables.views

import androidx.annotation.StringRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brarefen.world.ui.theme.alertsCritical

/**
 * A form field's error line, in the same style as the error under YariTextView and YariDropDownView.
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier, @StringRes errorSubTitle: Int) {
    Text(
        text = stringResource(errorSubTitle),
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall.copy(color = alertsCritical)
    )
}
