/*
 * Draws a rewards streak card from a RewardsResponse. The card has a header with the coin amount
 * of the latest earned reward, a horizontally scrolling row of reward steps, and a footer line
 * about the next special reward. RewardsStreak derives currentStreakIndex (last earned reward) and
 * bumperIndex (first unearned special reward) once, and passes the first down to StreakList.
 * StreakList scrolls the row and emits one StreakItem per reward. Each StreakItem compares its own
 * index with currentStreakIndex to choose earned or upcoming styling. The item at that index also
 * draws the progress fill and heart marker. The animateStreak flag passes unchanged from the top
 * composable to every item and gates all animations.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.models.Reward
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.ui.theme.Background400
import com.brarefen.world.ui.theme.Background500
import com.brarefen.world.ui.theme.TextPrimary
import com.brarefen.world.ui.theme.Yr100
import com.brarefen.world.ui.theme.Yr50
import com.brarefen.world.ui.theme.YR200
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.YrWhite
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * Builds the fixed-height card with three children placed by constraints: the header at the top,
 * the footer pinned to the bottom at 35dp, and the streak list filling the space between them. A
 * null response still renders the card, using the fallback texts described below.
 */
@Composable
fun RewardsStreak(
    response: RewardsResponse?,
    animateStreak: Boolean = false
) {
    ConstraintLayout(
        modifier = Modifier
            .height(210.dp)
            .background(
                color = Yr100,
                shape = RoundedCornerShape(20.dp)
            )
    ) {
        val (coinsText, streakList, upcomingBumper) = createRefs()
        // Index of the last earned reward, or 0 when none is earned
        val currentStreakIndex =
            response?.allRewards?.indexOfLast { it.earned == 1 }?.coerceAtLeast(0) ?: 0
        // indexOfFirst yields -1 when no unearned special reward exists; getOrNull in the footer
        // then returns null, so the title argument becomes an empty string.
        val bumperIndex =
            response?.allRewards?.indexOfFirst { it.earned != 1 && it.isSpecial == true } ?: 0
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .constrainAs(coinsText) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.wrapContent
                    width = Dimension.matchParent
                },
            horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.today_bonus),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
            LottieLoader(
                modifier = Modifier.size(20.dp),
                resId = R.raw.animated_heart_coin,
                autoPlay = animateStreak
            )

            // Falls back to "1" when the response or list is null or has no item at the index.
            Text(
                text = response?.allRewards?.getOrNull(currentStreakIndex)?.coins?.toString() ?: "1",
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
        }
        StreakList(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(streakList) {
                    top.linkTo(coinsText.bottom)
                    bottom.linkTo(upcomingBumper.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.wrapContent
                }
                .background(
                    color = YR200,
                    shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                ),
            response = response,
            currentStreakIndex = currentStreakIndex,
            animateStreak = animateStreak
        )
        Text(
            text = when (currentStreakIndex == (response?.allRewards?.size ?: 0) - 1) {
                true -> stringResource(
                    id = R.string.keep_streak
                )
                false -> stringResource(
                    id = R.string.bumper_bonus,
                    response?.allRewards?.getOrNull(bumperIndex)?.title ?: ""
                )
                              },
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(upcomingBumper) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.value(35.dp)
                    width = Dimension.matchParent
                }
                .background(
                    color = YR500,
                    shape = RoundedCornerShape(bottomEnd = 20.dp, bottomStart = 20.dp)
                )
                .padding(8.dp),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = Background500,
                textAlign = TextAlign.Center,
            )
        )
    }
}

/**
 * Renders one StreakItem per reward in a lazy horizontal row, or nothing at all when the response
 * is null or its list is empty; a null list still reaches the row but yields zero items.
 */
@Composable
fun StreakList(
    modifier: Modifier,
    response: RewardsResponse?,
    currentStreakIndex: Int,
    animateStreak: Boolean
) {
    if (response == null) return
    if (response.allRewards?.isEmpty() == true) return
    val state: LazyListState = rememberLazyListState()

    // Keyed on Unit, so the jump runs once when the list enters composition and is not repeated if
    // currentStreakIndex changes later. Only streaks past index 5 scroll. Scrolling to
    // currentStreakIndex - 3 puts that item first: index 8 scrolls to item 5, so the current step
    // appears fourth with three earlier steps before it.
    LaunchedEffect(Unit) {
        if (currentStreakIndex > 5) {
            state.scrollToItem(currentStreakIndex - 3)
        }
    }
    LazyRow(
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(start = 12.dp, top = 28.dp, end = 12.dp)
    ) {
        // The count and the get(index) call read the same list, so each index passed here is in
        // range.
        items(response.allRewards?.size ?: 0) { index ->
            StreakItem(
                index = index,
                currentStreakIndex = currentStreakIndex,
                reward = response.allRewards?.get(index),
                isLastIndex = index == (response.allRewards?.size ?: 0) - 1,
                animateStreak = animateStreak
            )
        }
    }
}

/**
 * Draws one streak step: an icon, coin count and badge above a bar segment, with the reward title
 * below. Steps at or before currentStreakIndex are styled as reached and later ones as upcoming,
 * based on position rather than the reward's own earned flag. A special reward that is not yet
 * earned shows a chest instead of a coin.
 */
@Composable
fun StreakItem(
    index: Int,
    currentStreakIndex: Int = 0,
    reward: Reward?,
    isLastIndex: Boolean,
    animateStreak: Boolean
) {
    ConstraintLayout {
        val (coinImg, checkMark, coinValue, dotContainer, coinValueText, coinAnimation) = createRefs()
        Icon(
            painter = painterResource(
                id = if (reward?.isSpecial == true && reward.earned != 1) R.drawable.ic_chest else when (
                    index <= currentStreakIndex
                ) {
                    true -> R.drawable.ic_coin // Earned Coin
                    false -> R.drawable.ic_coin_purple // Incoming Coin
                }
            ),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(coinImg) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .size(40.dp),
            tint = Color.Unspecified
        )
        // Chest steps skip the coin count and the badge, so only coinImg, the bar segment and the
        // title are laid out for them.
        if (!(reward?.isSpecial == true && reward.earned != 1)) {
            Text(
                text = (reward?.coins ?: 0).toString(),
                modifier = Modifier.constrainAs(ref = coinValue) {
                    top.linkTo(coinImg.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.wrapContent
                    bottom.linkTo(parent.bottom)
                },
                style = MaterialTheme.typography.titleMedium.copy(
                    color = when (index <= currentStreakIndex) {
                        true -> TextPrimary
                        false -> YrWhite
                    },
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
            // Reached steps get a check badge with no padding; upcoming steps get a lock drawn
            // with 2dp padding inside the same 16dp circle.
            Icon(
                painter = painterResource(
                    id = when (index <= currentStreakIndex) {
                        true -> R.drawable.ic_check_circle_border
                        false -> R.drawable.ic_lock_solid
                    }
                ),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(ref = checkMark) {
                        start.linkTo(coinImg.start)
                        end.linkTo(coinImg.end)
                    }
                    .size(16.dp)
                    .background(
                        color = YR400,
                        shape = CircleShape
                    )
                    .padding(
                        when (index <= currentStreakIndex) {
                            true -> 0.dp
                            false -> 2.dp
                        }
                    ),
                tint = Color.Unspecified,
            )

        }

        // Starts empty only when animating, so a static card draws the current segment fully
        // filled; remember keeps the progress across recompositions. If the item was first
        // composed with animateStreak false, the value is already 1 and a later animateTo(1) has
        // nothing to animate.
        val fillAnimation = remember { Animatable(initialValue = if (animateStreak) 0f else 1f) }

        // Restarts whenever animateStreak changes and runs the 800ms fill from the current value
        // up to 1.
        LaunchedEffect(animateStreak) {
            if (animateStreak) {
                fillAnimation.animateTo(1.0f, animationSpec = tween(800))
            }
        }

        // Shared by the bar segment and the title so both have the same width and each step's
        // column lines up.
        val dotContainerWidth = 56.dp

        Spacer(
            modifier = Modifier
                .width(dotContainerWidth)
                .height(16.dp)
                .background(
                    brush = if (index == currentStreakIndex) {
                        // The gradient's end point moves with the fill progress: at density 2 and
                        // progress 0.5, endX is 56dp * 2 * 0.5 = 56px. Beyond endX the gradient
                        // clamps to Yr50, so the filled colour grows from the left as the
                        // animation runs.
                        Brush.horizontalGradient(
                            colors = listOf(Background400, Yr50),
                            startX = 0f,
                            endX = with(LocalDensity.current) { dotContainerWidth.toPx() } * fillAnimation.value
                        )
                    } else if (index < currentStreakIndex) {
                        SolidColor(value = Background400)
                    } else {
                        SolidColor(value = Yr50)
                    },
                    shape = when (index) {
                        0 -> RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)
                        else -> {
                            when (isLastIndex) {
                                true -> RoundedCornerShape(topEnd = 10.dp, bottomEnd = 10.dp)
                                false -> RectangleShape
                            }
                        }
                    }
                )
                .constrainAs(ref = dotContainer) {
                    top.linkTo(coinImg.bottom)
                }
        )

        // Only the current step carries the heart marker.
        if (index == currentStreakIndex) {
            var heart by remember { mutableStateOf(false) }
            // The first target becomes the starting value. When animating, the heart starts at
            // -24dp (0dp on the first step) and slides to 20dp once heart flips; without animation
            // it starts and stays at 20dp. animateDpAsState uses its default spring for the move.
            val offset = animateDpAsState(if (heart || !animateStreak) 20.dp else if (index == 0) 0.dp else (-24).dp, label = "offset")

            // Keyed on a constant, so this runs once per composition of the current step: after a
            // 500ms pause it flips heart to true, which triggers the slide.
            LaunchedEffect(true) {
                if (!animateStreak) return@LaunchedEffect
                delay(500L)
                heart = !heart
            }
            
            // The offset is applied on top of the constraint placement, so the heart is positioned
            // relative to the start of the bar segment.
            Icon(
                painter = painterResource(id = R.drawable.ic_heart_streaks),
                contentDescription = "",
                modifier = Modifier
                    .offset(x = offset.value, y = 0.dp)
                    .constrainAs(coinAnimation) {
                        top.linkTo(dotContainer.top)
                        start.linkTo(dotContainer.start)
                    }
                    .shadow(9.dp, ambientColor = Color(0xFF775A01), spotColor = Color(0xFF775A01))
                    .padding(1.dp),
                tint = Color.Unspecified
            )
        }

        // Sits centered under the bar segment; a null reward shows an empty title.
        Text(
            text = reward?.title ?: "",
            modifier = Modifier
                .width(dotContainerWidth)
                .constrainAs(ref = coinValueText) {
                    top.linkTo(dotContainer.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium.copy(
                color = when (index <= currentStreakIndex) {
                    true -> TextPrimary
                    false -> YrWhite
                },
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        )
    }
}
