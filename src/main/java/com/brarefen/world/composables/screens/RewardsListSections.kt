/*
 * Builds the three parts of a rewards list from the backend's rewards data: the banner, the
 * milestone carousel and the referral cards. Every part takes nullable input and falls back to 0
 * or an empty list, so all three can be drawn before the data arrives. The carousel and its heart
 * indicator read one pager state, which keeps the highlighted heart in step with the page in view.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.RewardsStreak
import com.brarefen.world.models.AllRewardsResponse
import com.brarefen.world.models.Reward

/**
 * The banner with the total coins earned, then the daily check-in streak.
 */
@Composable
fun RewardsListHeader(rewardsResponse: AllRewardsResponse?) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Box(modifier = Modifier.fillMaxWidth().height(180.dp)) {
            Image(
                painter = painterResource(R.drawable.ic_rewards_banner),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.matchParentSize()
            )
            Column(modifier = Modifier.padding(start = 18.dp, top = 16.dp)) {
                Image(painter = painterResource(R.drawable.ic_coin), contentDescription = null, modifier = Modifier.size(48.dp))
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = stringResource(R.string.rewards_earned), style = MaterialTheme.typography.bodyMedium)
                // While the response is null, the total shows 0 rather than a blank.
                Text(text = (rewardsResponse?.getTotalRewards() ?: 0).toString(), style = MaterialTheme.typography.displayLarge)
            }
        }
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            // The daily part is passed on as it is, possibly null, with no fallback at this level.
            RewardsStreak(response = rewardsResponse?.daily)
        }
    }
}

/**
 * The general milestones, one reward a page, with the heart indicator under the pager.
 */
@Composable
fun RewardsListGeneral(rewards: List<Reward>?) {
    // A null list becomes empty, so the pager has 0 pages and indexes nothing.
    val list = rewards.orEmpty()
    // The page count is read through a lambda over list.size, so it follows the list that this
    // composition draws.
    val pagerState = rememberPagerState(pageCount = { list.size })
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(R.string.your_milestones),
            style = MaterialTheme.typography.displaySmall,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        // The 12.dp content padding lets the next and previous pages show at the edges, and 16.dp
        // separates each page from the next.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp),
            pageSpacing = 16.dp
        ) { page ->
            RewardItem(list[page])
        }
        // Both values come from the same pager state and list. With an empty list the indicator
        // gets a count of 0 and current page 0.
        HeartPagerIndicator(pageCount = list.size, currentPage = pagerState.currentPage)
    }
}

/**
 * The referral rewards, each as a reward card; nothing when there are none.
 */
@Composable
fun RewardsListFooter(rewardsResponse: AllRewardsResponse?) {
    // A missing response, referral part or list each gives an empty list, and the column is then
    // laid out with no children.
    val referral = rewardsResponse?.referral?.allRewards.orEmpty()
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // All referral cards are stacked in full, 12.dp apart, with no paging.
        referral.forEach { RewardItem(it) }
    }
}
