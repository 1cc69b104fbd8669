/*
 * Draws a filled button that shows either a loading indicator or an optional icon followed by
 * text. While isLoading is true, a remembered wrapper drops clicks instead of disabling the
 * button, so the button keeps its normal colors.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarefen.world.ui.theme.softBlue
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite

/**
 * The modifier and shape defaults are built from padding, height and cornerRadius. A caller who
 * passes its own modifier or shape makes those parameters have no effect.
 */
@Composable
fun SolidButton(
    padding: Dp = 0.dp,
    cornerRadius: Dp = 100.dp,
    height: Dp = 46.dp,
    modifier: Modifier = Modifier.padding(padding).fillMaxWidth().height(height),
    color: Color = softBlue,
    textColor: Color = yrWhite,
    buttonText: String,
    iconId: Int = 0,
    textStyle: TextStyle = typography.headlineMedium,
    shape: Shape = RoundedCornerShape(cornerRadius),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    iconModifier: Modifier = Modifier,
    horizontalSpacing: Dp = 8.dp,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    // Keyed on isLoading and onClick so that the wrapper is rebuilt when either changes. Without
    // the keys, it would keep the loading flag and callback from the first composition.
    val onClickWrapper = remember(isLoading, onClick) {
        {
            if (!isLoading) onClick()
        }
    }
    // Only the container color is overridden. The other colors come from the outlined-button
    // defaults.
    val outlineButtonColors = ButtonDefaults.outlinedButtonColors(
        containerColor = color
    )
    Button(
        onClick = onClickWrapper,
        shape = shape,
        modifier = modifier,
        colors = outlineButtonColors,
        contentPadding = contentPadding
    ) {

        Row(
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)
        ) {
            if (isLoading) {
                DotsLoader()
            } else {
                // An iconId of 0 means no icon. Any other value goes to painterResource, so it
                // must be a valid drawable resource.
                if (iconId != 0) {
                    // Color.Unspecified leaves the icon's own colors untinted.
                    Icon(
                        painterResource(iconId), "", modifier = iconModifier,
                        tint = Color.Unspecified,
                    )
                }
                // Show buttonText
                Text(buttonText, style = textStyle.copy(color = textColor))
            }
        }
    }
}
