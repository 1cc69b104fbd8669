/*
 * Top-level Compose colour constants used across the theme, each built from a 32-bit ARGB literal
 * whose first byte after 0x is alpha, so 0xFF is fully opaque. Palette entries (purple and pink
 * pairs, charcoal, mango, background and the numbered YR scale) come first, followed by role names
 * for chat bubbles, text, borders and dividers that either alias a palette entry or carry their
 * own literal. Theme.kt reads the 80 and 40 purple and pink values into its Material colour
 * schemes.
 */
package com.brarefen.world.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The 80 trio feeds DarkColorScheme in Theme.kt and the 40 trio below feeds LightColorScheme.
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val BlushPink = Color(0xFFFFF5F3)
val Black = Color(0xFF000000)
val Charcoal5 = Color(0xFFF2F2F2)
val Charcoal10 = Color(0xFFE1E1E1)
val Charcoal20 = Color(0xFF686868)
val Charcoal30 = Color(0xFF4A4A4A)
val Charcoal50 = Color(0xFF333333)
val Charcoal100 = Color(0xFF222222)
val Mango1 = Color(0xFFF5F3F0)
val Mango10 = Color(0xFFFEF7E6)
val Mango20 = Color(0xFFFCE8CA)
val Mango100 = Color(0xFFF3A900)
val SecondaryGreen100 = Color(0xFF487C61)
val SecondaryGreen10 = Color(0xFFBCCCBF)
val AlertSuccess = Color(0xFF2B7C2F)
val AlertsCritical = Color(0xFFC44B1D)
/**
 * Alpha 0x3D is 61/255, about 24% opacity, so this near-white only tints what lies beneath it.
 */
val DividerColor = Color(0x3DF7F9FC)
/**
 * The uppercase 0X prefix is the same hex literal form in Kotlin.
 */
val Rust20 = Color(0XFFF2DCD1)
val SecondaryPurple100 = Color(0XFFB291E9)
val FieryPink100 = Color(0XFFFE3866)

val MidnightPurple = Color(0XFF210D41)
val Teal = Color(0XFF18CDE0)

val YrWhite = Color(0xFFFFFFFF)
val YRBlack = Color(0xFF000000)

val YRGrey = Color(0xFFE5E4E8)
val DurationBarColor = Color(0xFFEF3866)
val SoftBlue = Color(0xFF785EF7)
val EbonyClay = Color(0xFF2D3241)
val LinkWater = Color(0xFFC4C8D4)
val DarkPurple = Color(0xFF362A71)
val Tolopea = Color(0xFF2D2945)
/**
 * Alpha 0x80 is 128/255, about 50%; BorderColor repeats this exact value as its own literal.
 */
val LightBlue = Color(0x80A292F2)
val Yr50 = Color(0xFFF2F0FF)
val Yr100 = Color(0xFFE1DBFF)
val YR200 = Color(0xFFCCC2FF)
val YR400 = Color(0xFF7C62F8)
val YR500 = Color(0xFF563BDA)
val YR600 = Color(0xFF322768)
val YR800 = Color(0xFF26223A)
val YR900 = Color(0xFF111019)
val Purple = Color(0xFF563BDA)
/**
 * The RGB part 1E2533 is dark, and alpha 0x14 is 20/255, about 8%, so this acts as a faint dark
 * overlay.
 */
val White100 = Color(0x141E2533)
val White200 = Color(0x14FFFFFF)
val White300 = Color(0x1FFFFFFF)
val White500 = Color(0x7A1B1E28)
val White600 = Color(0xA3FFFFFF)
val White800 = Color(0xB8FFFFFF)
val White50 = Color(0x0A1E2533)

/**
 * These are references to palette values, so editing YR500 or White800 also changes the chat
 * colours.
 */
val AIChatBg = YrWhite
val UserChatBg = YR500
val StoryMsgBg = White800
val ChatTextColor = YR900
val TextDisable = Color(0xFFB8BDCC)
val TextSecondary = Color(0xFF737C96)
val TextRare = Color(0xFFEDEEF2)
val ShadowColor = Color(0x1F000000)
val BorderColor = Color(0x80A292F2)
val TextPrimary = Color(0xFF1B1E28)
val TextBlack = Color(0xFF131720)
/**
 * Same value as Yr50 but a separate literal, so changing one does not change the other.
 */
val Yari50 = Color(0xFFF2F0FF)
val LightPurple = Color(0x7AE1DBFF)
val TextHint = Color(0xFFB5B9C5)
val DarkDividerColor = Color(0x1F1E2533)
val IconColor = Color(0xFF1B1E28)
val Orange500 = Color(0xFFFFA600)
val Background100 = Color(0xFFFDF8E2)
val Background200 = Color(0xFFFAF0BD)
val Background400 = Color(0xFFF8E277)
val Background500 = Color(0xFFFFD549)
val RED100 = Color(0xFFFFF5F5)
val Red500 = Color(0xFFFF5353)
val BgColor = Color(0x14563BDA)
val TitleColor = Color(0xFF000000)
val LightPurpleBorder = Color(0xFFE0C7FE)
