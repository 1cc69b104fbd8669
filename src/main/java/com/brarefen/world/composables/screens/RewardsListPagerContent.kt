/*
 * Draws one milestone card for a Reward inside the rewards pager. A constrained block shows the
 * reward's image in a circle, its name, a coin icon and its value, and the description follows
 * below it. The Column keeps the block and the description 8dp apart.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.brarefen.world.R
import com.brarefen.world.models.Reward
import com.brarefen.world.ui.theme.typography

/**
 * Reads nothing but item and holds no state, so each page's content depends solely on its Reward.
 */
@Composable
fun RewardsListPagerContent(
    item: Reward
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The horizontal links form a loop: the image's end links to the coin, the coin to the
            // title's end, and the title to the image's start, so one margin change shifts the
            // others.
            val (image, title, coin, value) = createRefs()

            // This is a 60dp circle filled with primaryContainer; clip comes before background so
            // the fill is cut to the circle.
            Box(
                modifier = Modifier
                    .height(60.dp)
                    .width(60.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .constrainAs(image) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(coin.start, margin = 8.dp)
                    },
                contentAlignment = Center
            ) {
                // WorldImage receives item.image as its url, at 34dp, centred by the Box, with
                // ContentScale.Fit passed in.
                WorldImage(
                    url = item.image,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.size(34.dp)
                )
            }

            Text(
                text = item.name,
                style = typography.titleLarge,
                modifier = Modifier.constrainAs(title) {
                    // The name sits directly under the circle and shares its start edge.
                    top.linkTo(image.bottom)
                    start.linkTo(image.start)
                }
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_coin),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(coin) {
                        // The coin's bottom meets the title's top, so the coin rides above the
                        // name line, 8dp right of where the name ends; a longer name pushes the
                        // coin further right.
                        bottom.linkTo(title.top)
                        start.linkTo(title.end, margin = 8.dp)
                    },
                tint = Color.Unspecified
            )

            Text(
                text = item.value.toString(),
                style = typography.titleLarge,
                modifier = Modifier.constrainAs(value) {
                    // Linking both top and bottom to the coin centres the value vertically on the
                    // 24dp icon, 8dp to its right.
                    top.linkTo(coin.top)
                    bottom.linkTo(coin.bottom)
                    start.linkTo(coin.end, margin = 8.dp)
                }
            )

        }

        // The description sits below the constrained block, 8dp away through the Column's
        // spacedBy, and wraps within the full width.
        Text(
            text = item.description,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
