/*
 * Renders the paywall purchase panel: a header, a list of passes or rewarded-ad offers, and a
 * section for re-checking purchases that have not yet shown up. SubscriptionView starts the
 * payment gateway and forwards payment results. It hands the products to VerticalPassView, which
 * draws each one as either InAppRewardsAd or SubscriptionItem. RefetchTransactionsView picks one
 * of four sub-views from ChatViewModel's integer pendingTransactionState. TimerTransactionState
 * counts down and then writes the next state and attempt number back into the view model. That
 * view model holds the shared state: the products flag, the transaction state and the attempt
 * count.
 */
package com.brarefen.world.composables.views

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Product
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.White200
import com.brarefen.world.ui.theme.White800
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YR800
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.utils.remoteConfig.data.InAppPassConfig
import com.brarefen.world.utils.toSha256
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

@Composable
fun SubscriptionView(
    modifier: Modifier,
    activity: Activity,
    config: InAppPassConfig?,
    paywall: Paywall?,
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
) {
    // Nothing is drawn when there is no paywall or its product list is null or empty, so the code
    // below may assume at least one product.
    if (paywall == null || paywall.products.isNullOrEmpty()) return

    // After the check above, products is treated as a non-null, non-empty list and passed straight
    // to VerticalPassView.
    val products = paywall.products
    // Keyed on the paywall, so the gateway is set up again only when a different paywall value
    // arrives, not on every recomposition.
    LaunchedEffect(paywall) { chatViewModel.initPaymentGateway(paywall.pg) }
    // Read during composition; razorPayOrderStatus runs only when getContentIfNotHandled returns a
    // non-null value.
    mainViewModel.onPaymentSuccess.value.getContentIfNotHandled()?.let {
        chatViewModel.razorPayOrderStatus(it)
    }
    // Only the first component of the failure data is sent to analytics.
    mainViewModel.onPaymentFailure.value.getContentIfNotHandled()?.let { data ->
        AnalyticsHelper.trackPaymentFailure(data.first)
    }

    // This flag switches the panel between the product list and a loading placeholder, and it also
    // hides the re-check section while loading.
    val showPaywallProducts = chatViewModel.showPaywallProducts

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        Column(
            modifier =
                Modifier
                    .background(
                        color = YR800,
                        shape = MaterialTheme.shapes.medium,
                    ).padding(
                        horizontal = 12.dp,
                        vertical = 16.dp,
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text =
                    config?.title
                        ?: stringResource(id = R.string.buy_pass),
                style =
                    MaterialTheme.typography.headlineLarge.copy(
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text =
                    config?.subTitle
                        ?: stringResource(id = R.string.keep_chatting),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(color = White800),
            )
            Spacer(modifier = Modifier.height(24.dp))

            if (showPaywallProducts.value) {
                VerticalPassView(
                    products = products,
                    chatViewModel = chatViewModel,
                    activity = activity,
                    hashedId = paywall.obfuscatedId,
                    mainViewModel = mainViewModel,
                )
            } else {
                // The placeholder keeps a 3:2 width-to-height box, so a 300dp-wide panel reserves
                // 200dp of height while products load.
                LoadingScreen(Modifier.fillMaxWidth().aspectRatio(3 / 2f))
            }
        }
        if (showPaywallProducts.value) {
            // Allows three re-check attempts, each preceded by a 30000 ms countdown that
            // TimerTransactionState shows as "0:30".
            RefetchTransactionsView(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                maxResendAttempts = 3,
                initialTimeMillis = 30000, // 30 seconds
                chatViewModel,
            )
        }
    }
}

@Composable
fun VerticalPassView(
    products: List<Product>,
    chatViewModel: ChatViewModel,
    activity: Activity,
    hashedId: String?,
    mainViewModel: MainViewModel,
) {
    // Built once per entry into composition from a random UUID, "#", and hashedId, then passed
    // through toSha256. A null hashedId is interpolated as the text "null". Every rewards-ad
    // product in this list receives the same transactionId until the composable leaves
    // composition.
    val hashedPackageNameId =
        remember {
            mutableStateOf(
                "${UUID.randomUUID()}#${hashedId}".toSha256(),
            )
        }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // lastItem drops the bottom padding and the divider for the final row. With three
        // products, rows 0 and 1 get 16dp below and a divider, and row 2 gets neither.
        products.forEachIndexed { index, product ->
            val lastItem = index == products.size - 1
            val modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 16.dp,
                        bottom = if (lastItem) 0.dp else 16.dp,
                    )
            // Products whose platform is exactly "admob" become a rewarded ad whose callback
            // grants the reward through the view model. Every other platform gets a buy row.
            if (product.platform == "admob") {
                InAppRewardsAd(
                    modifier = modifier,
                    activity = activity,
                    product = product,
                    character = chatViewModel.character,
                    story = chatViewModel.story.value as Story,
                    transactionId = hashedPackageNameId.value,
                    userId = hashedId,
                ) { transactionId, sku, userId ->
                    chatViewModel.grantReward(transactionId, sku, userId)
                }
            } else
                SubscriptionItem(
                    modifier = modifier,
                    product = products[index],
                    chatViewModel = chatViewModel,
                    mainViewModel = mainViewModel,
                )
            if (!lastItem) HorizontalDivider(color = White200)
        }
    }
}

@Composable
fun SubscriptionItem(
    modifier: Modifier,
    product: Product,
    chatViewModel: ChatViewModel,
    mainViewModel: MainViewModel,
) {
    ConstraintLayout(modifier = modifier) {
        val (title, description, button) = createRefs()

        // googleDisplayPrice wins when present. Otherwise currency and price are joined, so
        // displayName "Gold", currency "INR" and price 99 read "Gold INR 99".
        Text(
            text = "${product.displayName} ${product.googleDisplayPrice ?: "${product.currency} ${product.price}"}",
            modifier =
                Modifier.constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    // Title and description both stop 16dp before the button and fill the rest of
                    // the width, so long text wraps instead of running under the button.
                    end.linkTo(button.start, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            style = MaterialTheme.typography.headlineSmall,
        )

        Text(
            text = product.displayDescription ?: "",
            modifier =
                Modifier.constrainAs(description) {
                    top.linkTo(title.bottom, margin = 4.dp)
                    start.linkTo(parent.start)
                    end.linkTo(button.start, margin = 16.dp)
                    width = Dimension.fillToConstraints
                    bottom.linkTo(parent.bottom)
                },
            style = MaterialTheme.typography.titleMedium.copy(color = White800),
        )

        // The button is pinned to the right edge and anchored between the title's top and the
        // description's bottom. Because its height is fixed at 44dp, it is centred in that span.
        // BuyNowAction is called while composing, and its result becomes the click handler.
        SolidButton(
            modifier =
                Modifier
                    .height(44.dp)
                    .constrainAs(button) {
                        top.linkTo(title.top)
                        bottom.linkTo(description.bottom)
                        end.linkTo(parent.end)
                        height = Dimension.value(44.dp)
                    },
            buttonText = stringResource(id = R.string.btn_buy_now),
            onClick = BuyNowAction(chatViewModel, product),
        )
    }
}

@Composable
fun RefetchTransactionsView(
    modifier: Modifier,
    maxResendAttempts: Int,
    initialTimeMillis: Long,
    chatViewModel: ChatViewModel,
) {
    // The state is 1 while checking and 2 while waiting to retry. At 3 the view shows the contact
    // text. Any other value, including 0, shows the initial "already purchased" prompt.
    when (chatViewModel.pendingTransactionState.value) {
        1 -> {
            LoadingTransactionState(modifier = modifier)
        }

        2 -> {
            TimerTransactionState(
                modifier = modifier,
                currentAttempt = chatViewModel.pendingTransactionAttemptNo,
                maxResendAttempts = maxResendAttempts,
                initialTimeMillis = initialTimeMillis,
                chatViewModel = chatViewModel,
            ) { attempt ->
                if (attempt != maxResendAttempts) {
                    // With maxResendAttempts 3, the attempts reported after the first two
                    // countdowns are 1 and 2, so the prompt returns. The attempt reported after
                    // the third countdown is 3, so the state moves to 3 and the contact text
                    // replaces the retry flow.
                    chatViewModel.setPendingTransactionState(0)
                } else {
                    chatViewModel.setPendingTransactionState(3)
                }
                // The attempt number is stored after the state change so the next
                // TimerTransactionState starts from it as currentAttempt.
                chatViewModel.pendingTransactionAttemptNo = attempt
            }
        }

        3 -> {
            ContactSupportView(modifier)
        }

        else -> {
            InitialTransactionState(modifier, chatViewModel)
        }
    }
}

@Composable
fun TimerTransactionState(
    modifier: Modifier,
    currentAttempt: Int,
    maxResendAttempts: Int,
    initialTimeMillis: Long,
    chatViewModel: ChatViewModel,
    onTimerFinish: (Int) -> Unit,
) {
    // rememberSaveable keeps the remaining time and the running flag across configuration changes,
    // so a restored screen continues the countdown instead of restarting it.
    val remainingTimeMillis = rememberSaveable { mutableLongStateOf(initialTimeMillis) }
    // The timer starts running only when attempts remain. At currentAttempt equal to
    // maxResendAttempts, it starts stopped.
    val isTimerRunning = rememberSaveable { mutableStateOf(currentAttempt < maxResendAttempts) }

    // Start or resume the timer
    LaunchedEffect(isTimerRunning.value) {
        // The effect restarts whenever the running flag flips. When the flag becomes false it does
        // nothing, so only a switch to true begins a countdown.
        if (isTimerRunning.value) {
            // Each tick waits one second and subtracts 1000 ms. A start of 30000 ms ends after 30
            // ticks. A value that is not a multiple of 1000 ends at or below zero.
            while (remainingTimeMillis.longValue > 0) {
                delay(1000L)
                remainingTimeMillis.longValue -= 1000L
            }
            // The flag is cleared before onTimerFinish, so the finished countdown does not run
            // again. The callback then receives the next attempt number.
            isTimerRunning.value = false
            onTimerFinish(currentAttempt + 1)
        }
    }

    // Format the remaining time
    val formattedTime =
        remember(remainingTimeMillis.longValue) {
            // Whole minutes, then the seconds left over within the minute. 90000 ms gives 1 and
            // 30, formatted as "1:30", and 5000 ms gives "0:05".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTimeMillis.longValue)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTimeMillis.longValue) % 60
            String.format("%01d:%02d", minutes, seconds)
        }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The "no purchase" line is blanked once the attempt count has reached the maximum.
        Text(
            text = if (currentAttempt == maxResendAttempts) "" else stringResource(R.string.no_purchase),
            style =
                MaterialTheme.typography.titleSmall,
        )
        Text(
            text = stringResource(id = R.string.retry_in, formattedTime),
            modifier =
                Modifier.clickable {
                    // The retry tap does anything only while attempts remain and no countdown is
                    // running. It then resets the countdown to its full length, starts it, and
                    // asks the view model to fetch pending transactions.
                    if (currentAttempt < maxResendAttempts && !isTimerRunning.value) {
                        remainingTimeMillis.longValue = initialTimeMillis
                        isTimerRunning.value = true
                        chatViewModel.fetchPendingTransactions()
                    }
                },
            style =
                MaterialTheme.typography.titleSmall.copy(
                    color = YrWhite,
                    fontFeatureSettings = "tnum",
                ),
        )
    }
}

@Composable
fun InitialTransactionState(
    modifier: Modifier,
    chatViewModel: ChatViewModel,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.already_purchased),
            style =
                MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(id = R.string.btn_click_here),
            modifier =
                Modifier.clickable {
                    // No guard here: each tap asks the view model to fetch pending transactions.
                    chatViewModel.fetchPendingTransactions()
                },
            style =
                MaterialTheme.typography.titleMedium.copy(
                    color = YR400,
                    textDecoration = TextDecoration.Underline,
                ),
        )
    }
}

@Composable
fun LoadingTransactionState(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shown for state 1 as a single status line with no spinner or tap action.
        Text(
            text = stringResource(id = R.string.checking),
            style =
                MaterialTheme.typography.titleSmall,
        )
    }
}

@Composable
fun ContactSupportView(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shown once the retry attempts are used up. The text is centred because it can wrap over
        // several lines.
        Text(
            text = stringResource(id = R.string.not_seeing_changes),
            style =
                MaterialTheme.typography.titleSmall.copy(
                    textAlign = TextAlign.Center,
                ),
        )
    }
}
