/*
 * Renders the RewardsStreak composable on its own in a bare ComponentActivity with made-up
 * seven-day streaks, then checks which coin values and labels it shows. week(n) marks the first n
 * days as earned, gives day k 10·k coins and makes day 7 the only special (bumper) day, so each
 * test's expected texts follow from that layout.
 */
package com.brarefen.world.wallet

import androidx.compose.ui.test.assertCountEquals
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.composables.views.RewardsStreak
import com.brarefen.world.models.Reward
import com.brarefen.world.models.RewardsResponse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class RewardsStreakTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun show(response: RewardsResponse): ActivityScenario<ComponentActivity> {
        // Robolectric's package manager needs the activity registered before ActivityScenario can
        // launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        return ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { RewardsStreak(response = response) } }
    }

    private fun week(earnedDays: Int) = RewardsResponse("daily", emptyList(), (1..7).map {
        // Day k is worth k*10 coins, only day 7 is special, and days up to earnedDays count as
        // earned.
        Reward(title = "Day $it", coins = it * 10, isSpecial = it == 7, earned = if (it <= earnedDays) 1 else 0)
    })

    @Test fun todaysBonusIsTheLastEarnedDayAndTheBumperTheNextSpecialOne() {
        show(week(3))
        // "30" is day 3's own coin value and, once more, today's bonus above the list
        compose.onAllNodesWithText("30").assertCountEquals(2)
        // Day 7 is the next special day after day 3, so the bumper label names it.
        compose.onNodeWithText(app.getString(R.string.bumper_bonus, "Day 7")).assertExists()
    }

    @Test fun withNoDayEarnedTodaysBonusIsTheFirstDaysAndTheBumperChestHidesItsCoins() {
        show(week(0))
        // With no day earned, today's bonus falls to day 1's 10 coins, which is why 10 appears
        // twice; day 7's 70 is shown nowhere.
        compose.onAllNodesWithText("10").assertCountEquals(2)
        compose.onAllNodesWithText("70").assertCountEquals(0)
    }

    @Test fun aStreakWithNoBumperDayLeftOrNoDaysAtAllStillShows() {
        // Two edge cases: a week with no special day left, and no days at all; both must still
        // show the bumper label, with an empty name.
        for (rewards in listOf(week(3).allRewards!!.map { it.copy(isSpecial = false) }, emptyList())) {
            // use closes each scenario before the next one is launched, so only one composition is
            // searched at a time.
            show(RewardsResponse("daily", emptyList(), rewards)).use {
                compose.onNodeWithText(app.getString(R.string.bumper_bonus, "")).assertExists()
            }
        }
    }

    @Test fun aCompletedStreakAsksToKeepItGoing() {
        // All seven days are earned.
        show(week(7))
        compose.onNodeWithText(app.getString(R.string.keep_streak)).assertExists()
    }
}
