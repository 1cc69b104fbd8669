package com.brarefen.world.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.brarefen.world.R

/**
 * Only Normal, Medium, SemiBold and Bold have their own font files, and Type.kt uses no other
 * weight.
 */
val DmSansFamily = FontFamily(
    Font(R.font.dm_sans_regular, FontWeight.Normal),
    Font(R.font.dm_sans_medium, FontWeight.Medium),
    Font(R.font.dm_sans_bold, FontWeight.Bold),
    Font(R.font.dm_sans_semi_bold, FontWeight.SemiBold),
)

/**
 * This is an alias, so every non-display style in Type.kt also renders in DM Sans.
 */
val YariFont = DmSansFamily

/**
 * The name the screens import for the app's type scale in Type.kt.
 */
val typography get() = Typography
