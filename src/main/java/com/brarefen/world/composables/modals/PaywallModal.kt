/*
 * Shows a paywall as a full-height bottom sheet, always in the light theme. A character image
 * fades into the sheet background, and a two-column grid scrolls over it with a header, up to two
 * products, an optional rewards banner and then any remaining products. The product list is read
 * from the view model's paywall once, on first composition, and the payment gateway is started
 * once when the sheet appears. A loading dialog follows `createOrderResponse`, and `dismiss` runs
 * when the sheet is dismissed or when the rewards banner is tapped.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage
import com.brarefen.world.R
import com.brarefen.world.composables.screens.LoadingDialog
import com.brarefen.world.composables.screens.SubscriptionProductItem
import com.brarefen.world.composables.views.CoinsChip
import com.brarefen.world.composables.views.EarnBonusCoinsView
import com.brarefen.world.composables.views.YariDragHandle
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.yari50
import com.brarefen.world.viewModels.MainViewModel
import kotlin.math.min

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaywallModal(mainViewModel: MainViewModel, dismiss: () -> Unit) {

    // Both flags are forced off, so the paywall keeps the same light colours whatever the system
    // theme or wallpaper colours are.
    YariTheme(darkTheme = false, dynamicColor = false) {
        val context = LocalContext.current
        // Skipping the partially expanded state makes the sheet open straight to full height,
        // which matches the screen-height box inside it.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // `remember` has no keys, so the list stays as it was on first composition even if
        // `paywall` changes later. A null paywall or null value gives an empty list, which leaves
        // only the header and the optional banner.
        var productList by remember { mutableStateOf(mainViewModel.paywall?.value?.products ?: emptyList()) }

        // The `Unit` key runs this once per time the modal enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            mainViewModel.initPaymentGateway()
        }

        var isLoading by remember {
            mutableStateOf(false)
        }

        // The create-order response is collected only while the lifecycle is active.
        val createOrderEvent by mainViewModel.createOrderResponse.collectAsStateWithLifecycle()
        // Only an unhandled event updates the loader state
        createOrderEvent?.getContentIfNotHandled()?.let { result ->
            isLoading = when (result) {
                is NetworkResult.Loading -> {
                    // Only a `Loading` result can turn the loader on, and it uses that result's
                    // own flag. Any other result, such as success or error, hides it. The value is
                    // remembered, so it holds until the next unhandled event arrives.
                    result.isLoading
                }
                else -> false
            }
        }

        // The built-in drag handle is replaced by an empty slot because `YariDragHandle` is drawn
        // inside the content instead.
        ModalBottomSheet(
            onDismissRequest = { dismiss() }, sheetState = sheetState,
            shape = MaterialTheme.shapes.medium,
            containerColor = yari50,
            dragHandle = {},
        ) {

            // Leaves 40dp of the screen uncovered; for example, an 800dp-tall screen gives a 760dp
            // sheet. The clamp keeps the height from going negative on screens under 40dp.
            val modalHeight = (LocalConfiguration.current.screenHeightDp - 40).coerceAtLeast(0).dp
            val characterModifier = Modifier
                .fillMaxWidth()
                .height(modalHeight)

            // Children of this box stack in order: image, grid, drag handle, then loading dialog,
            // so each later one draws over the earlier ones.
            Box(modifier = characterModifier) {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratio = 1.3f)) {
                    // The image is cropped to fill the box and pinned to the top, so any overflow
                    // is cut from the bottom and sides.
                    SubcomposeAsyncImage(
                        model = mainViewModel.characterImage,
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop
                    )
                    // The image box is width W by about 0.77W (ratio 1.3), and this overlay is W
                    // by 0.5W, so it covers roughly the lower 65%. It fades from clear to the
                    // solid sheet colour, blending the image into the background.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio = 2f)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    yari50.copy(alpha = 0f),
                                    yari50.copy(alpha = .4f),
                                    yari50.copy(alpha = 1f)
                                )
                            )
                        )
                        .align(Alignment.BottomCenter))
                }
                // The grid fills the same box as the image and is not offset, so it scrolls over
                // the picture. The 48dp bottom padding keeps the last row clear of the sheet's
                // bottom edge.
                LazyVerticalGrid(horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    columns = GridCells.Fixed(count = 2),
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 12.dp,
                        end = 12.dp,
                        bottom = 48.dp
                    ),
                    modifier = Modifier
                        .fillMaxSize(),
                ) {
                    // Spanning both columns makes the header a single full-width row.
                    item(span = { GridItemSpan(2) }) {
                        ConstraintLayout {
                            val (coins, title, subtitle) = createRefs()
                            CoinsChip(
                                modifier = Modifier
                                    .constrainAs(coins) {
                                        // The 208dp top margin leaves the image visible above the
                                        // coins chip before the text begins.
                                        top.linkTo(parent.top, 208.dp)
                                        start.linkTo(parent.start)
                                        end.linkTo(parent.end)
                                    },
                                mainViewModel,
                                onclick = { }
                            )
                            Text(
                                text = stringResource(R.string.great_time),
                                modifier = Modifier
                                    .constrainAs(title) {
                                        top.linkTo(coins.bottom, 8.dp)
                                        start.linkTo(parent.start, 16.dp)
                                        end.linkTo(parent.end, 16.dp)
                                    },
                                style = MaterialTheme.typography.displaySmall
                                    .copy(textAlign = TextAlign.Center),
                            )
                            Text(
                                text = stringResource(R.string.add_coins),
                                modifier = Modifier
                                    .constrainAs(subtitle) {
                                        top.linkTo(title.bottom, 4.dp)
                                        start.linkTo(parent.start, 16.dp)
                                        end.linkTo(parent.end, 16.dp)
                                    },
                                style = MaterialTheme.typography.headlineSmall
                                    .copy(
                                        color = TextSecondary,
                                        textAlign = TextAlign.Center
                                    ),
                            )
                        }
                    }
                    // At most two products go before the banner. With one product this yields one
                    // cell, and with none it yields no cells.
                    items(count = min(2,productList.size)) { index ->
                        val modifier = if (index % 2 == 0) Modifier
                            .fillMaxSize() else Modifier.fillMaxSize()

                        SubscriptionProductItem(
                            modifier = modifier,
                            mainViewModel,
                            product = productList[index],
                        )
                    }
                    if (mainViewModel.enableRewardsBanner) { item(span = { GridItemSpan(2) }) {
                        // The sheet is dismissed first, then the route switches to the rewards
                        // screen.
                        EarnBonusCoinsView(viewRewards = { dismiss(); mainViewModel.setRoute(RouteDetails(RouteType.Rewards)) })
                    } }

                    // Indices continue from 2. For example, five products give three items here,
                    // shown as productList[2], [3] and [4].
                    if (productList.size > 2) { items(count = (productList.size - 2)) { index ->
                        val updatedIndex = index + 2
                        val modifier = if (updatedIndex % 2 == 0) Modifier
                            .fillMaxSize() else Modifier.fillMaxSize()
                        SubscriptionProductItem(
                            modifier = modifier,
                            mainViewModel,
                            product = productList[updatedIndex],
                        )
                    } }

                }
                // Drawn after the grid so the handle stays visible above the scrolling content.
                YariDragHandle(modifier = Modifier
                    .align(Alignment.TopCenter))
                // Placed last so that when shown, the dialog covers everything else in the sheet.
                LoadingDialog(isShowingDialog = isLoading)
            }
        }
    }
}
