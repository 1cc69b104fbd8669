package com.brarefen.world.composables.views

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.brarefen.world.ui.theme.YR400

/**
 * Spinning circular loader in the given colour; draws nothing while isLoading is false.
 */
@Composable
fun CircleLoader(modifier: Modifier = Modifier, isLoading: Boolean = true, color: Color = YR400) {
    if (isLoading) CircularProgressIndicator(modifier = modifier, color = color)
}
