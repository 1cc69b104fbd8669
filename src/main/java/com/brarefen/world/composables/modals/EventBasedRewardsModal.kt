package com.brarefen.world.composables.modals

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.yrWhite

/**
 * Displays a modal bottom sheet with the rewards that have just been earned.
 *
 * @param rewardsResponse A [RewardsResponse] object containing all rewards and the slugs of the newly earned ones.
 * @param dismiss A function to be called when the sheet is dismissed.
 * @param viewAll A function to be called to view all rewards.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventBasedRewardsModal(
    rewardsResponse: RewardsResponse,
    dismiss: () -> Unit,
    viewAll: () -> Unit,
) = YariTheme {
    // The sheet opens fully expanded, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Null lists become empty, giving an empty title and zero coins rather than a failure.
    val allRewards = rewardsResponse.allRewards.orEmpty()
    val newRewards = rewardsResponse.newRewards.orEmpty()
    // The result keeps the order of allRewards, not newRewards. New slugs with no matching reward
    // are dropped, and a reward listed twice in allRewards counts twice.
    val earnedRewards = allRewards.filter { newRewards.contains(it.slug) }

    // The titles of the newly earned rewards, joined by commas.
    val title = earnedRewards.mapNotNull { it.title }.joinToString(", ")

    // Rewards with no coin value add nothing, so the total is 0 when nothing matched.
    val coinsEarned = earnedRewards.sumOf { it.coins ?: 0 }

    ModalBottomSheet(
        onDismissRequest = { dismiss() },
        sheetState = sheetState,
        shape = MaterialTheme.shapes.large,
        containerColor = yrWhite,
        dragHandle = { BottomSheetDefaults.DragHandle() },
        content = {
            EventBasedRewardsModalSheetContent(
                dismiss,
                coinsEarned,
                title,
                newRewards,
                allRewards,
                viewAll
            )
        },
    )
}
