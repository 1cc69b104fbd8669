/*
 * Lays out a rounded button as one row: the label first, then an optional pill badge. The label's
 * colour and the badge's fill both come from iconBgColor, so changing that one parameter recolours
 * both together. The badge is a second, nested row with its own background and padding, inside the
 * button's own padding.
 */
package com.brarefen.world.composables.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yR500
import com.brarefen.world.ui.theme.yrWhite

/**
 * A white pill button with its text in iconBgColor, followed by a badge in iconBgColor that shows
 * backgroundIcon and backgroundIconText (a price in coins) in iconTextColor. No icon or text: no badge.
 */
@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes backgroundIcon: Int = 0,
    backgroundIconText: String? = null,
    iconBgColor: Color = yR500,
    iconTextColor: Color = yrWhite,
    onClick: () -> Unit
) {
    // A corner size of 100.dp is clamped to half the shorter side, which gives the button fully
    // round ends. The start padding is 16.dp against 4.dp elsewhere, so the label keeps a margin
    // while the badge sits close to the right edge.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(containerColor = yrWhite),
        contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text, style = typography.headlineSmall.copy(color = iconBgColor, fontWeight = FontWeight.SemiBold))
            // Icon id 0 counts as no drawable, and text that is null, empty or only whitespace
            // counts as no text. For example, icon 0 with text "50" gives a text-only badge, while
            // icon 0 with text " " gives no badge.
            if (backgroundIcon != 0 || !backgroundIconText.isNullOrBlank()) {
                Row(
                    modifier = Modifier
                        .background(iconBgColor, RoundedCornerShape(100.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    if (backgroundIcon != 0) {
                        // Color.Unspecified keeps the drawable's own colours instead of tinting
                        // it, and the empty content description leaves the icon unlabelled.
                        Icon(painterResource(backgroundIcon), "", Modifier.size(16.dp), tint = Color.Unspecified)
                    }
                    // For an icon-only badge the text is null, so orEmpty() still draws an empty
                    // Text, and the 4.dp gap after the icon remains.
                    Text(backgroundIconText.orEmpty(), style = typography.headlineSmall.copy(color = iconTextColor))
                }
            }
        }
    }
}
