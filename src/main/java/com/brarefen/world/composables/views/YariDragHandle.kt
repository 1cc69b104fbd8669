/*
 * Draws a fixed-size, rounded, coloured bar with empty vertical space above and below it.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarefen.world.ui.theme.white500

@Composable
fun YariDragHandle(
    modifier: Modifier = Modifier,
    width: Dp = 96.dp,
    height: Dp = 8.dp,
    shape: Shape = MaterialTheme.shapes.extraLarge,
    verticalPadding: Dp = 16.dp,
    backgroundColor: Color = white500,
) {
    // Padding comes before the Surface's own shape and colour, so the padding space stays
    // uncoloured.
    Surface(
        modifier = modifier.padding(vertical = verticalPadding),
        shape = shape,
        color = backgroundColor,
    ) {
        // The empty Box sizes the bar: by default 96 by 8 dp, 40 dp tall with padding.
        Box(modifier = Modifier.size(width, height))
    }
}
