/*
 * Builds the item lambda for a lazy list, which draws one StreakItem for each index and takes that
 * item's reward from the response's allRewards.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brarefen.world.models.RewardsResponse

private fun RewardsStreakListItem(
    currentStreakIndex: Int,
    rewardsResponse: RewardsResponse?,
    animateStreak: Boolean,
): @Composable LazyItemScope.(index: Int) -> Unit {
    return { index ->
        StreakItem(
            index = index,
            currentStreakIndex = currentStreakIndex,
            reward = rewardsResponse?.allRewards?.get(index),
            isLastIndex = index == (rewardsResponse?.allRewards?.size ?: 0) - 1,
            animateStreak = animateStreak,
        )
    }
}
