/*
 * Draws a rounded promotional card that overlays a title, a subtitle and a "view rewards" link on
 * a cropped banner image, and calls viewRewards when the link is tapped. The Column's text sets
 * the card's height, and the image stretches to fill it.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.background400
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.utils.rippleClickEffect

/**
 * The default modifier reads horizontalPadding, so padding is applied only when the caller leaves
 * modifier unset; passing any modifier makes horizontalPadding have no effect.
 */
@Composable
fun EarnBonusCoinsView(
    horizontalPadding: Dp = 0.dp,
    modifier: Modifier = Modifier.padding(horizontal = horizontalPadding),
    viewRewards: () -> Unit
) {
    // Clipping the Box to the same 16.dp shape as its children keeps the image and the text inside
    // one set of rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
    ) {
        // With matchParentSize the image takes the Box size only after the Column has been
        // measured, so a tall or short drawable never changes the card's height. Crop fills that
        // area without distortion. The null contentDescription marks the image as decorative.
        Image(
            painter = painterResource(R.drawable.ic_bonus_banner),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(16.dp))
                .border(
                    width = 1.dp,
                    color = background400,
                    shape = RoundedCornerShape(16.dp)
                ),
            contentScale = ContentScale.Crop
        )
        // The 16.dp horizontal and 13.dp vertical padding sets the inset of all text from the card
        // edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.earn_bonus_coins),
                style = typography.headlineMedium.copy(fontWeight = FontWeight.SemiBold)
            )
            Text(
                text = stringResource(R.string.checkout_rewards_and_unlock),
                style = typography.titleMedium
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Only this row is clickable, not the whole card, so taps on the title or subtitle do
            // nothing.
            Row(
                modifier = Modifier.rippleClickEffect { viewRewards() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.btn_view_rewards),
                    style = typography.titleMedium.copy(
                        color = YR500,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
                // CenterVertically overrides the Row's Top alignment for the icon only. The
                // auto-mirrored arrow flips direction in right-to-left layouts.
                Icon(
                    modifier = Modifier.size(16.dp)
                        .align(Alignment.CenterVertically),
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = "Arrow",
                    tint = YR500
                )
            }
        }
    }
}
