/*
 * Builds the rewards screen as one vertically scrolling list from a RewardsState. The list shows a
 * fixed-height header with the earned total, then a swipeable milestones pager that appears only
 * when rewards exist, then two banners. Neither callback is invoked here; each is handed to a
 * banner composable as its button handler. The only state held is the pager position, remembered
 * inside the milestones item. Each section is a separate lazy item, which fixes their
 * top-to-bottom order.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.ui.theme.typography

/**
 * The opt-in covers the pager API used by rememberPagerState and HorizontalPager.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun RewardsList(
    state: RewardsState,
    onGetRewardsHistory: () -> Unit,
    onOpenClaimRewards: () -> Unit
) {
    // The 16dp vertical content padding applies only above the first item and below the last; gaps
    // between sections come from the 12dp spacers inside later items.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 16.dp)
    ) {
        item {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
            ) {
                // Four references chain the header's children: the coin anchors the label and the
                // label anchors the total, so moving the coin moves both texts.
                val (bgImage, valueText, rewardsText, coinIcon) = createRefs()

                Image(
                    painter = painterResource(id = R.drawable.ic_rewards_banner),
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxSize()
                        .constrainAs(bgImage) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            // fillToConstraints makes the banner span the full-width, 180dp box
                            // set by its four links, and Crop fills that box while keeping the
                            // image's aspect ratio.
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        }
                )

                // The Unspecified tint keeps the drawable's own colors rather than applying a
                // theme tint; the icon sits 18dp from the left edge and 16dp from the top.
                Icon(
                    painter = painterResource(id = R.drawable.ic_coin),
                    contentDescription = "",
                    modifier = Modifier
                        .size(48.dp)
                        .constrainAs(coinIcon) {
                            start.linkTo(parent.start, margin = 18.dp)
                            top.linkTo(parent.top, margin = 16.dp)
                        },
                    tint = Color.Unspecified
                )

                Text(
                    text = stringResource(R.string.rewards_earned),
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.constrainAs(rewardsText) {
                        // The label's top lands at 16dp + 48dp icon + 10dp = 74dp below the header
                        // top, left-aligned with the coin.
                        top.linkTo(coinIcon.bottom, margin = 10.dp)
                        start.linkTo(coinIcon.start)
                    }
                )

                Text(
                    text = state.rewardsResponse?.totalRewards.toString(),
                    style = MaterialTheme.typography.displayLarge.copy(
                        fontSize = 36.sp,
                        lineHeight = 44.sp
                    ),
                    modifier = Modifier.constrainAs(valueText) {
                        // The total sits directly beneath the label with no margin and shares its
                        // start edge.
                        top.linkTo(rewardsText.bottom)
                        start.linkTo(rewardsText.start)
                    }
                )
            }
        }

        val rewards = state.rewards

        // Null or empty rewards drop the whole milestones item, so no heading, pager or indicator
        // is shown and the page count is never zero.
        if (!rewards.isNullOrEmpty()) {
            item {
                // The pageCount lambda reads the captured list, so the pager's page count follows
                // rewards.size; its state is remembered within this item.
                val pagerState = rememberPagerState(pageCount = { rewards.size })

                Column {
                    Text(
                        text = stringResource(R.string.your_milestones),
                        style = typography.displaySmall,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )

                    // The 12dp horizontal content padding lets neighbouring pages show at the
                    // edges, with 16dp between pages.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        pageSpacing = 16.dp
                    ) { page ->
                        val rewardItem = rewards[page]

                        // Each page index maps one-to-one to rewards[page], which stays within
                        // bounds because pageCount is rewards.size.
                        RewardsListPagerContent(rewardItem)
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // The indicator receives the total count and the current page index; with 3
                    // rewards and the second page settled, it gets size 3 and index 1.
                    HeartPagerIndicator(
                        size = rewards.size,
                        pagerState = pagerState.currentPage
                    )
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(12.dp))

            // This banner's button calls onOpenClaimRewards; its texts come from
            // state.hosted.accessibilityReward when that is present.
            SpecialBanner1(
                title = state.hosted?.accessibilityReward?.title ?: "null",
                description = state.hosted?.accessibilityReward?.description ?: "null",
                buttonLabel = state.hosted?.accessibilityReward?.ctaLabel ?: "null",
                onButtonClick = onOpenClaimRewards
            )
        }

        item {
            Spacer(modifier = Modifier.height(12.dp))

            // This banner's button calls onGetRewardsHistory; its texts come from
            // state.hosted.rewardHistory when that is present.
            RewardHistory(
                title = state.hosted?.rewardHistory?.title ?: "null",
                description = state.hosted?.rewardHistory?.description ?: "null",
                buttonLabel = state.hosted?.rewardHistory?.ctaLabel ?: "null",
                onButtonClick = onGetRewardsHistory
            )
        }
    }
}
