/*
 * Gives lower-case-initial names to theme colours declared elsewhere in this package, so either
 * spelling yields the same Color value. The last three entries are not aliases but colours defined
 * here directly.
 */
package com.brarefen.world.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The lowerCamel names the screens import; each is the colour of Color.kt under its other name.
 */
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textHint = TextHint
val textDisable = TextDisable
val textBlack = TextBlack
val titleColor = TitleColor
val yrWhite = YrWhite
val yRBlack = YRBlack
val yR500 = YR500
val yr50 = Yr50
val yr100 = Yr100
val yari50 = Yari50
val white50 = White50
val white100 = White100
val white200 = White200
val white500 = White500
val white600 = White600
val white800 = White800
val black = Black
val teal = Teal
val midnightPurple = MidnightPurple
val softBlue = SoftBlue
val charcoal100 = Charcoal100
val lightPurple = LightPurple
val alertsCritical = AlertsCritical
val background400 = Background400
val borderColor = BorderColor
val dividerColor = DividerColor
val darkDividerColor = DarkDividerColor
val iconColor = IconColor
val userChatBg = UserChatBg
/**
 * Error, Vanilla and VanishBlue have no other name here and are declared as literal ARGB values.
 */
val Error = Color(0xFFE53935)
val Vanilla = Color(0xFFF3E5AB)
val VanishBlue = Color(0xFF1E88E5)
