/*
 * Defines the app's Material 3 type scale as one Typography value whose fifteen slots each get a
 * TextStyle with the same fields: primary text colour, font family, size, weight, letter spacing
 * and line height. The display slots use DmSansFamily, and the headline, title, body and label
 * slots use YariFont, which Typography.kt sets to that same family, so all text renders in DM
 * Sans. Every style turns off font padding through PlatformTextStyle, so the stated line height
 * alone sets vertical spacing.
 */
package com.brarefen.world.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Sizes step down by group: display is 32, 24 and 20 sp; headline is 20, 16 and 16; title is 14
 * for all three and differs only in line height (22, 20, 18) and spacing; body is 12 for all three
 * and differs only in weight (SemiBold, Medium, Bold); label is 10, 10 and 8. headlineLarge is
 * Normal weight while the smaller headlineMedium is Bold, so the two can't be told apart by size
 * order alone. Because each style sets its own colour, a Text that uses one of these styles and
 * passes no colour draws in textPrimary, not the surrounding content colour. labelSmall is the
 * only style that sets textAlign, so text in that style is centred unless the caller overrides it.
 */
val Typography: Typography = Typography(

    displayLarge = TextStyle(
        color = textPrimary,
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = DmSansFamily,
        letterSpacing = 0.24.sp,
        lineHeight = 40.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

        ),
    displayMedium = TextStyle(
        color = textPrimary,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = DmSansFamily,
        letterSpacing = 0.24.sp,
        lineHeight = 30.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    displaySmall = TextStyle(
        color = textPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = DmSansFamily,
        letterSpacing = 0.24.sp,
        lineHeight = 26.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),

    headlineLarge = TextStyle(
        color = textPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = YariFont,
        letterSpacing = 0.2.sp,
        lineHeight = 24.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    headlineMedium = TextStyle(
        color = textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = YariFont,
        letterSpacing = 0.2.sp,
        lineHeight = 22.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    headlineSmall = TextStyle(
        color = textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = YariFont,
        letterSpacing = 0.sp,
        lineHeight = 20.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),

    titleLarge = TextStyle(
        color = textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = YariFont,
        letterSpacing = 0.16.sp,
        lineHeight = 22.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    titleMedium = TextStyle(
        color = textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = YariFont,
        letterSpacing = 0.16.sp,
        lineHeight = 20.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    titleSmall = TextStyle(
        color = textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = YariFont,
        letterSpacing = 0.14.sp,
        lineHeight = 18.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),

    bodyLarge = TextStyle(
        color = textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = YariFont,
        letterSpacing = 0.14.sp,
        lineHeight = 16.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    bodyMedium = TextStyle(
        color = textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = YariFont,
        letterSpacing = 0.12.sp,
        lineHeight = 16.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    bodySmall = TextStyle(
        color = textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = YariFont,
        letterSpacing = 0.12.sp,
        lineHeight = 16.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false)

    ),

    labelLarge = TextStyle(
        color = textPrimary,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = YariFont,
        letterSpacing = 0.1.sp,
        lineHeight = 14.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),

    ),
    labelMedium = TextStyle(
        color = textPrimary,
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = YariFont,
        letterSpacing = 0.1.sp,
        lineHeight = 14.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false)

    ),
    labelSmall = TextStyle(
        color = textPrimary,
        fontSize = 8.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = YariFont,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center,
        lineHeight = 12.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
)
