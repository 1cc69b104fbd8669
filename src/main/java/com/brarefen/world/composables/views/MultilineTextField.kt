/*
 * Renders an editable multi-line text field whose text is owned by the caller: each edit goes to
 * onValueChanged, and only the value passed back in is shown. A decoration box lays a hint over
 * the input area while that value is empty.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import com.brarefen.world.ui.theme.SecondaryPurple100
import com.brarefen.world.ui.theme.TextDisable

@Composable
fun MultilineTextField(
    modifier: Modifier = Modifier,
    value: String,
    maxLines: Int = 4,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    hintStyle: TextStyle = MaterialTheme.typography.titleMedium.copy(color = TextDisable),
    hintText: String = "",
    onValueChanged: (String) -> Unit,
) {
    val myBrush = SolidColor(SecondaryPurple100)
    BasicTextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = modifier,
        textStyle = textStyle,
        singleLine = false,
        maxLines = maxLines,
        cursorBrush = myBrush,
        readOnly = false,
    ) { innerTextField ->
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // The hint depends only on the value being empty, not on focus, so it stays visible
            // while the field is focused but blank.
            if (value.isEmpty()) {
                Text(text = hintText, style = hintStyle)
            }
            // Drawn after the hint, so the editable text and cursor sit on top of it in the same
            // top-left-aligned box.
            innerTextField()
        }
    }
}
