/*
 * Renders the wallet screen: an app bar, a history pill, and either a two-column product grid or a
 * loading screen, with a loading dialog on top. WalletScreen collects order, paywall and balance
 * results from two view models and acts only on the content that getContentIfNotHandled returns. A
 * successful paywall response hands the paywall to MainViewModel, starts the payment gateway, and
 * feeds the grid that WalletGridContent builds. SubscriptionProductItem draws one product card,
 * and its buy button passes that product to MainViewModel.initPayment.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Product
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.Background100
import com.brarefen.world.ui.theme.Orange500
import com.brarefen.world.ui.theme.Purple
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.YR600
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel

@Composable
fun WalletScreen(mainViewModel: MainViewModel, tollViewModel: TollViewModel) {
    val context = LocalContext.current
    // Holds the paywall from the latest successful paywall response; it is written only in the
    // Success branch below, just before being handed to initPaywall.
    var paywall by remember { mutableStateOf<Paywall?>(null) }
    val showPaywall by mainViewModel.showPaywallProducts

    val createOrderResponse by mainViewModel.createOrderResponse.collectAsStateWithLifecycle()
    // Both the order handler and the paywall handler write this flag in the same composition, so
    // the handler that runs last wins; a handler that gets no content leaves the previous value in
    // place.
    var showLoader by remember { mutableStateOf(false) }

    val paymentStatusLoader by mainViewModel.paymentStatusLoader

    // A Loading result shows the loader according to its isLoading flag, and any other result
    // hides it; a null response or a null content skips the block entirely.
    createOrderResponse?.getContentIfNotHandled()?.let {
        showLoader = when (it) {
            is NetworkResult.Loading -> it.isLoading
            else -> false
        }
    }

    val scrollState = rememberLazyGridState()
    // Wrapping derivedStateOf in remember means readers of isScrolled recompose only when the
    // boolean flips, not on every scroll offset; e.g. scrolling partway through the first row
    // keeps firstVisibleItemIndex at 0 and the value false.
    val isScrolled = remember {
        derivedStateOf {
            scrollState.firstVisibleItemIndex > 0
        }
    }

    val paywallResponse by tollViewModel.paywallResponse.collectAsStateWithLifecycle()
    // On Success the paywall is stored, passed to initPaywall with false, and then
    // initPaymentGateway is called, in that order, before the loader is hidden; Loading follows
    // isLoading, and any other result hides the loader.
    paywallResponse.getContentIfNotHandled()
        ?.let {
            showLoader = when (it) {
                is NetworkResult.Success -> {
                    // If response, data or paywall is null, the chain yields null and that null is
                    // still passed to initPaywall.
                    paywall = it.response?.data?.paywall
                    mainViewModel.initPaywall(paywall, false)
                    mainViewModel.initPaymentGateway()
                    false
                }

                is NetworkResult.Loading -> it.isLoading
                else -> false
            }

        }

    val balanceResponse by tollViewModel.balanceResponse.collectAsStateWithLifecycle()
    // Only a Success result updates the balance, and its walletBalance may be null; Loading and
    // any other result are read here and otherwise ignored.
    balanceResponse.getContentIfNotHandled()
        ?.let {
            if (it is NetworkResult.Success) {
                mainViewModel.updateBalance(it.response?.data?.walletBalance)
            }
        }

    ConstraintLayout {
        // The grid reference is used only when the paywall branch below is composed.
        val (appBar, grid, history) = createRefs()
        AppBar(
            modifier = Modifier
                .constrainAs(appBar) {
                    top.linkTo(parent.top)
                }
                .fillMaxWidth()
                .background(
                    color = if (isScrolled.value) YrWhite else Background100
                ),
            title = stringResource(R.string.your_wallet),
            mainViewModel = mainViewModel,
        )

        Row(
            modifier = Modifier
                .constrainAs(history) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
                .background(
                    color = if (isScrolled.value) Background100 else YrWhite,
                    shape = RoundedCornerShape(100.dp)
                )
                .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
                .clickable(onClick = TransactionHistoryAction(mainViewModel)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                modifier = Modifier
                    .size(20.dp)
                    .padding(end = 2.dp),
                painter = painterResource(R.drawable.ic_history),
                contentDescription = "Icon History"
            )
            Text(
                text = stringResource(R.string.history),
                style = Typography.titleMedium.copy(
                    color = TextSecondary,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }

        // The first value of showPaywallProducts chooses between the grid and LoadingScreen; the
        // same state object is also passed into WalletGridContent.
        if (showPaywall.first) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 55.dp)
                    .constrainAs(grid) {
                        top.linkTo(appBar.bottom)
                        bottom.linkTo(parent.bottom)
                    },
                state = scrollState,
                contentPadding = PaddingValues(
                    bottom = 16.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = WalletGridContent(mainViewModel.balance, mainViewModel.showPaywallProducts, mainViewModel)
            )
        } else {
            LoadingScreen()
        }

        // The dialog is shown while either loader is active, but the dont_press_back message
        // appears only for the payment status loader; a null messageId is passed otherwise.
        LoadingDialog(
            isShowingDialog = showLoader || paymentStatusLoader,
            messageId = if (paymentStatusLoader) R.string.dont_press_back else null,
        )
    }
}

@Composable
fun SubscriptionProductItem(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    product: Product,
) {
    ConstraintLayout(
        modifier = modifier
            .height(246.dp),
    ) {
        // The discount reference is constrained only when a callout exists, yet the price chain
        // below always includes it.
        val (coinsImage, coinIcon, coinsText, price, buyButton, tagBackground, tagIcon, tagText, card, description, discount) = createRefs()

        // hasTag drives three things: the background colour, the composition of the tag row, and
        // the 24dp top offset of the white card.
        val hasTag = product.hasTag()

        // This full-size box is drawn first and sits behind the card; with a tag, its YR600 colour
        // shows only in the 24dp strip above the card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (hasTag) YR600 else YrWhite,
                    shape = RoundedCornerShape(20.dp)
                )
                .constrainAs(tagBackground) {}
        )

        if (hasTag) {
            Image(
                painter = painterResource(R.drawable.ic_seal_percent),
                contentDescription = "",
                modifier = Modifier.constrainAs(tagIcon) {
                    // The icon is vertically centred on the tag text, and the text is anchored to
                    // the parent's top, so the tag row sits inside the coloured strip.
                    top.linkTo(tagText.top)
                    bottom.linkTo(tagText.bottom)
                }
            )

            Text(
                text = product.tag.orEmpty(),
                modifier = Modifier.constrainAs(tagText) {
                    top.linkTo(parent.top)
                    start.linkTo(tagIcon.end)
                },
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = YrWhite
                )
            )

            // The packed chain centres the icon and text together as one group across the card's
            // width.
            createHorizontalChain(tagIcon, tagText, chainStyle = ChainStyle.Packed)
        }

        // Padding comes before background here, so the white shape starts 24dp down when tagged,
        // leaving the tag strip visible.
        Box(
            modifier = Modifier
                .padding(top = if (hasTag) 24.dp else 0.dp)
                .constrainAs(card) {
                    top.linkTo(parent.top)
                }
                .background(
                    color = YrWhite,
                    shape = RoundedCornerShape(20.dp)
                )
                .fillMaxSize()
        )

        Image(
            modifier = Modifier
                .constrainAs(coinsImage) {
                    top.linkTo(card.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .size(80.dp),
            painter = painterResource(R.drawable.ic_coins_bundle),
            contentDescription = ""
        )

        Text(
            modifier = Modifier.constrainAs(coinsText) {
                top.linkTo(coinsImage.bottom)
            },
            text = (product.coins ?: 0).toString(),
            style = MaterialTheme.typography.displaySmall
        )

        Image(
            painter = painterResource(R.drawable.ic_coin),
            contentDescription = "",
            modifier = Modifier
                .size(20.dp)
                .constrainAs(coinIcon) {
                    top.linkTo(coinsText.top)
                    bottom.linkTo(coinsText.bottom)
                },
        )

        // Packing the count and the coin icon centres them as a pair under the bundle image.
        createHorizontalChain(
            coinsText,
            coinIcon,
            chainStyle = ChainStyle.Packed
        )

        Text(
            modifier = Modifier.constrainAs(price) {
                top.linkTo(coinsText.bottom)
            },
            text = product.googleDisplayPrice
                ?: stringResource(R.string.price_format, product.price ?: 0),
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold
            )
        )

        // The callout is composed only for a non-null, non-blank value, so an empty or
        // whitespace-only callout shows nothing.
        if (product.discountCallout.isNullOrBlank().not()) {
            Text(
                modifier = Modifier
                    .constrainAs(discount) {
                        top.linkTo(price.top)
                        bottom.linkTo(price.bottom)
                    }
                    .padding(start = 4.dp),
                text = product.discountCallout.orEmpty(),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = Purple,
                )
            )
        }

        // The description is limited to two centred lines and ellipsized beyond that.
        Text(
            modifier = Modifier.constrainAs(description) {
                top.linkTo(price.bottom)
            },
            text = product.displayDescription.orEmpty(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = Orange500,
                textAlign = TextAlign.Center
            )
        )

        // This chain centres the price and its discount callout together on one line.
        createHorizontalChain(
            price,
            discount,
            chainStyle = ChainStyle.Packed
        )

        // The button is pinned to the bottom and centred horizontally; a click passes the whole
        // product to initPayment.
        SolidButton(
            modifier = Modifier.constrainAs(buyButton) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            buttonText = stringResource(R.string.btn_buy_now),
            onClick = { mainViewModel.initPayment(product) }
        )
    }
}
