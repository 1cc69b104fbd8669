/*
 * Defines Material 3 colour schemes from the palette in Color.kt and a composable wrapper that
 * installs a scheme and the shared Typography through MaterialTheme for everything rendered inside
 * it.
 */
package com.brarefen.world.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only these roles are overridden; every other role keeps the darkColorScheme defaults, and
 * surface is white here.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    onPrimary = YrWhite,

    secondary = PurpleGrey80,

    tertiary = Pink80,

    surface = YrWhite,
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40,
)

@Composable
fun YariTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The dark scheme is applied whichever value darkTheme has
    val colorScheme = when {
        darkTheme -> DarkColorScheme
        else -> DarkColorScheme
    }

    // MaterialTheme provides the scheme and typography to content, which reads them through
    // MaterialTheme.colorScheme and MaterialTheme.typography.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
