/*
 * Renders an empty-state placeholder: a fixed-size image stacked above one line of caller-supplied
 * text, both centered in a column.
 */
package com.brarefen.world.composables.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.ui.theme.black
import com.brarefen.world.ui.theme.typography

/**
 * The default modifier fills all available space; passing any other modifier replaces it, so
 * centering spans only whatever size that modifier gives.
 */
@Composable
fun EmptyListScreen(
    modifier: Modifier = Modifier.fillMaxSize(),
    text: String,
    @DrawableRes imageDrawable: Int
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Crop scales the drawable to cover the 64 dp square, trimming edges when its aspect ratio
        // differs; the description stays fixed whatever text is shown.
        Image(
            painter = painterResource(id = imageDrawable),
            contentDescription = "Empty List",
            modifier = Modifier.size(64.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.height(29.dp))
        // Copies the headline style with only its color replaced, so black applies regardless of
        // the style's own color.
        Text(
            text = text,
            style = typography.headlineMedium.copy(
                color = black
            )
        )
    }
}
