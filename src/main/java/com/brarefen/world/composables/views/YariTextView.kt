package com.brarefen.world.composables.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarefen.world.ui.theme.alertsCritical
import com.brarefen.world.ui.theme.textHint
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.defaultTextFieldColors

/**
 * A stateless, themed text input view with customizable height, title, placeholder, and error state.
 *
 * @param horizontalPadding The padding applied horizontally to the entire component.
 * @param value The current text value.
 * @param onValueChange Lambda invoked on value change.
 * @param hint The hint text shown when the field is empty.
 * @param minLines The minimum number of visible lines.
 * @param maxLines The maximum number of visible lines.
 * @param isError Whether to show an error message below the text field.
 * @param messageId The resource ID for the error message.
 * @param height The height of the text input container.
 * @param label A title label above the text field.
 */
@Composable
fun YariTextView(
    horizontalPadding: Dp = 16.dp,
    modifier: Modifier = Modifier.padding(horizontal = horizontalPadding),
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    minLines: Int = 1,
    maxLines: Int = 1,
    isError: Boolean = false,
    messageId: Int = 0,
    height: Dp = 48.dp,
    label: String = "",
) {
    // Main column holding the title, text field, and optional error message
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Title label
        Text(
            text = label,
            style = typography.titleMedium,
        )

        // The Box sizes to its larger child, and later children draw on top. The white rounded
        // shape sits behind the field at the fixed height and is centred. If the field grows
        // taller than that height, for example with maxLines above 1, the shape stays at that
        // height and the field extends past it above and below.
        Box(
            contentAlignment = Alignment.Center
        ) {
            // Container background for text field
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height)
                    .background(yrWhite, shape = MaterialTheme.shapes.extraLarge)
            )

            // The input text and the placeholder share this one style, changing only the colour,
            // so the hint lines up with typed text.
            val textStyle = typography.headlineSmall

            // Text input field with customised colours and behaviour
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                readOnly = false,
                textStyle = textStyle,
                placeholder = {
                    Text(text = hint, style = textStyle.copy(color = textHint))
                },
                singleLine = false,
                maxLines = maxLines,
                minLines = minLines,
                colors = defaultTextFieldColors(),
            )
        }

        // Error message, animated visibility based on validation state
        AnimatedVisibility(isError) {
            // This content is composed while visible and during the exit animation. messageId
            // must name a real string whenever isError is, or was just, true; the default of 0
            // is not one.
            Text(
                text = stringResource(messageId),
                style = MaterialTheme.typography.bodySmall.copy(color = alertsCritical)
            )
        }
    }
}
