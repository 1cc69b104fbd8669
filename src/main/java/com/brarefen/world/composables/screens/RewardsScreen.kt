/*
 * Shows the rewards screen. RewardsScreen gets a RewardViewModel through Hilt and collects its
 * rewards response as lifecycle-aware state. It draws the app bar, then picks what goes below it
 * from the NetworkResult state. RewardsList turns the optional AllRewardsResponse into a lazy
 * column with a header, an optional general-rewards block and a footer. RewardItem lays out one
 * reward card with ConstraintLayout, and its colors, icons and label change with the earned flag.
 * HeartPagerIndicator draws a centered pill of heart images and highlights the current page.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.AllRewardsResponse
import com.brarefen.world.models.Reward
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.Background100
import com.brarefen.world.ui.theme.Background200
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.YR200
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.Yr100
import com.brarefen.world.ui.theme.Yr50
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.RewardViewModel

@Composable
fun RewardsScreen(
    mainViewModel: MainViewModel
) {
    // hiltViewModel is scoped to the nearest ViewModelStoreOwner, so recompositions reuse the same
    // RewardViewModel instead of creating a new one.
    val rewardViewModel: RewardViewModel = hiltViewModel()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new value triggers a recomposition of this screen.
    val rewardsResponse by rewardViewModel.getRewardsResponse().collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(YrWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppBar(
            Modifier
                .fillMaxWidth()
                .background(Background200),
            title = stringResource(R.string.rewards),
            mainViewModel = mainViewModel
        )

        // Binding the delegated state to a local val allows the smart casts below, because a `by`
        // property cannot be smart cast. Any state not matched here leaves only the app bar on
        // screen.
        when (val response = rewardsResponse) {
            is NetworkResult.Success -> {
                // data can be null; RewardsList and its header and footer take a nullable
                // response, so a success without data still renders.
                RewardsList(
                    rewardViewModel = rewardViewModel,
                    mainViewModel = mainViewModel,
                    rewardsResponse = response.response.data
                )
            }

            is NetworkResult.Loading -> {
                // A Loading state whose isLoading is false renders nothing below the app bar.
                if (response.isLoading) {
                    LoadingScreen()
                }
            }

            else -> {}
        }
    }
}

@Composable
fun RewardsList(
    rewardViewModel: RewardViewModel,
    mainViewModel: MainViewModel,
    rewardsResponse: AllRewardsResponse?
) {
    // The 32dp spacing separates the header, general block and footer, and the bottom padding
    // keeps the last item off the screen edge.
    LazyColumn(
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp)
    ) {
        item {
            // The header is always emitted, even when the response is null.
            RewardsListHeader(rewardsResponse)
        }

        // The safe-call chain skips this item for a null response, a null general, a null list or
        // an empty list. For example, allRewards = emptyList() leaves only the header and footer.
        if (!rewardsResponse?.general?.allRewards.isNullOrEmpty()) {
            item {
                // The safe calls are repeated because the null check above does not smart cast
                // through the chain. The list is non-empty whenever this runs.
                RewardsListGeneral(
                    rewardsResponse?.general?.allRewards
                )
            }
        }

        item {
            RewardsListFooter(
                rewardsResponse,
            )
        }
    }
}

@Composable
fun RewardItem(
    reward: Reward,
) {
    // Only the exact value 1 counts as earned; any other value shows the locked look.
    val isEarned = reward.earned == 1

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The refs are destructured from createRefs, so their order has to match the six names
        // used by the constrainAs blocks below.
        val (imageGuard, barGuard, card, title, description, coins) = createRefs()

        // Modifier order matters here. The outer background fills the full 98dp card with the
        // earned or white color. The 4dp padding then insets the border and the gradient, which
        // leaves a colored rim around the bordered gradient.
        Box(
            modifier = Modifier
                .constrainAs(card) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxWidth()
                .height(98.dp)
                .background(
                    color = if (isEarned) Background100 else Color.White,
                    shape = MaterialTheme.shapes.extraLarge
                )
                .padding(4.dp)
                .border(
                    width = 1.dp,
                    shape = MaterialTheme.shapes.extraLarge,
                    color = Yr100
                )
                .background(
                    brush = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0.0f to YrWhite,
                            1f to Yr100
                        )
                    ),
                    shape = MaterialTheme.shapes.extraLarge,
                )
        )

        // With start and end both linked to the parent, the status pill is centered horizontally
        // at the top edge and wraps its content width.
        Row(
            modifier = Modifier
                .constrainAs(barGuard) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .height(20.dp)
                .border(
                    width = 1.dp,
                    shape = MaterialTheme.shapes.medium,
                    color = Yr100
                )
                .background(
                    color = if (isEarned) Yr100 else YrWhite,
                    shape = MaterialTheme.shapes.medium
                )
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 0.dp,
                ),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified draws the check drawable in its own colors, while the lock is
            // tinted with the secondary text color.
            Icon(
                painter = painterResource(
                    id = if (isEarned) R.drawable.ic_check else R.drawable.ic_lock
                ),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                tint = if (isEarned) Color.Unspecified else TextSecondary
            )

            Text(
                text = stringResource(id = if (isEarned) R.string.claimed else R.string.locked),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (isEarned) YR500 else TextSecondary
                ),
            )
        }

        // The coin badge hangs directly below the status pill's bottom edge and is aligned to the
        // card's right side.
        Row(
            modifier = Modifier
                .constrainAs(coins) {
                    top.linkTo(barGuard.bottom)
                    end.linkTo(parent.end)
                }
                .height(24.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0.0f to Yr100, 1f to Yr50
                        )
                    ),
                    shape = MaterialTheme.shapes.medium,
                )
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 0.dp,
                ),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = if (isEarned) R.drawable.ic_check else R.drawable.ic_lock),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                tint = if (isEarned) Color.Unspecified else TextSecondary
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_coin),
                contentDescription = "",
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified,
            )

            // A null coin count is shown as "0".
            Text(
                text = reward.coins?.toString() ?: "0",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = YR500
                ),
            )
        }

        // Linking top to the parent and bottom to the pill's bottom centers the fixed 50dp image
        // on that span, 8dp in from the start edge.
        NetworkImageView(
            modifier = Modifier
                .size(50.dp)
                .constrainAs(imageGuard) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, 8.dp)
                    bottom.linkTo(barGuard.bottom)
                },
            imageUrl = reward.image?.url.orEmpty()
        )

        Text(
            text = reward.title.orEmpty(),
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold
            ),
            modifier = Modifier.constrainAs(title) {
                // The title is pinned between the image (16dp gap) and the coin badge (8dp gap).
                // fillToConstraints gives it exactly that width, and long titles are cut to one
                // ellipsized line.
                top.linkTo(imageGuard.top)
                start.linkTo(imageGuard.end, 16.dp)
                end.linkTo(coins.start, 8.dp)
                width = Dimension.fillToConstraints
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Text(
            text = reward.description.orEmpty(),
            style = MaterialTheme.typography.titleMedium.copy(
                color = TextSecondary
            ),
            modifier = Modifier.constrainAs(description) {
                top.linkTo(title.bottom)
                start.linkTo(imageGuard.end, 16.dp)
                // The description reuses the title's end edge, so both texts share one right
                // boundary. It wraps to at most two lines before ellipsizing.
                end.linkTo(title.end)
                width = Dimension.fillToConstraints
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Composable
fun HeartPagerIndicator(
    pageCount: Int,
    currentPage: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .background(
                    color = Yr50,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(
                    start = 4.dp, end = 4.dp,
                    top = 0.dp, bottom = 0.dp,
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This draws pageCount hearts, and a zero or negative count leaves an empty pill. For
            // pageCount = 3 and currentPage = 1, hearts 0 and 2 get YR200 and heart 1 gets YR500.
            // If currentPage is out of range, no heart is highlighted. The 4dp padding inside the
            // 18dp size leaves a 10dp drawn heart.
            repeat(pageCount) { index ->
                Image(
                    painter = painterResource(id = R.drawable.ic_heart_indicator),
                    contentDescription = "Heart $index",
                    modifier = Modifier
                        .size(18.dp)
                        .padding(4.dp),
                    colorFilter = ColorFilter.tint(
                        color = if (index == currentPage) YR500 else YR200
                    )
                )
            }
        }
    }
}
