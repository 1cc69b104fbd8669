/*
 * Exercises the wallet's purchase paths against the stub backend and the test BillingClient and
 * Checkout: Play purchases that are cancelled, paid, refused or held unconsumed, Razorpay orders
 * followed up by a status check, a rewarded ad, and paged transaction history. Each test signs a
 * guest in with 105 coins, launches a PaymentActivity host, optionally routed to a screen, and
 * keeps its MainViewModel in vm. A paid outcome needs both sides primed: billing approves a token
 * and the backend marks it paid. Results are then read from vm, the backend's balance and
 * requestsTo counts since mark.
 */
package com.brarefen.world.wallet

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.BillingClient
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivity
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.activities.PaymentActivity
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.composables.views.SubscriptionView
import com.brarefen.world.main.navUntil
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.BillingHelper
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class WalletTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<out PaymentActivity>? = null
    private lateinit var vm: MainViewModel
    /**
     * Set when JUnit builds the instance, so it covers all of this test's requests; the
     * one-argument requestsTo below passes it on.
     */
    private val mark = TestBackend.server.requests().size
    private fun requestsTo(path: String) = requestsTo(path, mark)

    @After fun close() {
        // BillingHelper is reached statically rather than through the scenario, so its connection
        // is ended here as well.
        scenario?.close()
        BillingHelper.endConnection()
    }

    /**
     * vm is captured before the route is set, both on the main thread, so the route goes to the
     * same view model that the test reads.
     */
    private fun <A : PaymentActivity> launch(host: Class<A>, route: RouteType? = null) {
        scenario = ActivityScenario.launch(host).also { s ->
            s.onActivity { vm = it.mainViewModel; route?.let { r -> vm.setRoute(RouteDetails(r)) } }
        }
    }

    private fun openWallet() = launch(MainActivity::class.java, RouteType.Wallet)

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Buy now appears once per pack; index 0 is the first pack, which the Play tests buy as
     * coins_50.
     */
    private fun buyFirstPack() {
        val buy = app.getString(R.string.btn_buy_now)
        waitFor(buy)
        compose.onAllNodesWithText(buy)[0].performClick()
    }

    @Test fun walletListsThePacksAndAnUnpaidPlayPurchaseEndsCancelled() {
        signInGuest()
        openWallet()
        waitFor("Best value")
        compose.onNodeWithText("Popular").assertExists()
        assertEquals(105, vm.balance.value)
        // No purchase was approved, so billing reports a cancel and nothing is sent to
        // transactions/gp.
        buyFirstPack()
        until { vm.paymentEvent.value?.peekContent() == PaymentEvent.PurchaseCanceled }
        assertEquals(0, requestsTo("transactions/gp"))
    }

    @Test fun walletShowsTheBalanceUnderItsLabelAndItsBannerOpensRewards() {
        signInGuest()
        openWallet()
        waitFor(app.getString(R.string.wallet_balance))
        compose.onNodeWithText("105").assertIsDisplayed()
        // Scrolls the banner's button into view first, then waits for the nav controller to reach
        // the rewards screen.
        compose.onNodeWithText(app.getString(R.string.btn_view_rewards)).performScrollTo().performClick()
        scenario!!.navUntil { it.currentDestination?.id == R.id.rewardsFragment }
    }

    @Test fun pendingPurchasesAreRecheckedWithPlayBilling() {
        signInGuest()
        openWallet()
        waitFor("Best value")
        scenario!!.onActivity { vm.fetchPendingTransactions() }
        until { vm.pendingTransactionState.value == 2 }
    }

    @Test fun paidPlayPurchaseIsVerifiedConsumedAndTheNewBalanceShown() {
        val token = signInGuest()
        openWallet()
        // Both must be set before the tap: billing hands back gp-token-1 and the backend accepts
        // it, so 105 + 50 = 155 shows on screen and is stored.
        BillingClient.approveNextPurchase("gp-token-1")
        TestBackend.server.markPurchasePaid("gp-token-1")
        buyFirstPack()
        waitFor("155")
        assertEquals(155, TestBackend.server.balanceOf(TestBackend.server.userIdOf(token)))
        assertEquals(1, requestsTo("transactions/gp"))
    }

    @Test fun playPurchaseTheBackendRefusesAddsNoCoins() {
        signInGuest()
        openWallet()
        // Billing approves the token, but the backend was never told it was paid, so the one
        // verification fails and the balance stays at 105.
        BillingClient.approveNextPurchase("gp-token-unpaid")
        buyFirstPack()
        until { vm.transactionResponse.value?.peekContent() is NetworkResult.Failure }
        assertEquals(1, requestsTo("transactions/gp"))
        assertEquals(105, vm.balance.value)
    }

    @Test fun unconsumedPurchaseIsAlreadyOwnedAndTheRecheckCreditsItOnlyOncePaid() {
        val token = signInGuest()
        // Holding an unconsumed coins_50 purchase makes buying the first pack fail as already
        // owned, before any paymentEvent or verification request.
        BillingClient.holdPurchase("coins_50", "gp-held")
        openWallet()
        buyFirstPack()
        until { ShadowLog.getLogsForTag("BillingHelper").any { it.msg == "Purchase failed: Item Already owned" } }
        assertNull(vm.paymentEvent.value)
        assertEquals(0, requestsTo("transactions/gp"))
        // First recheck: the held token is sent but is not yet paid, so it fails and the coins
        // stay at 105.
        scenario!!.onActivity { vm.fetchPendingTransactions() }
        until { vm.transactionResponse.value?.peekContent() is NetworkResult.Failure }
        assertEquals(105, vm.balance.value)
        TestBackend.server.markPurchasePaid("gp-held")
        // Second recheck, after the token is marked paid: this time verification succeeds.
        scenario!!.onActivity { vm.fetchPendingTransactions() }
        // The wallet shows the paywall reply it gets last, and the one sent beside transactions/gp may carry 105.
        until { vm.transactionResponse.value?.peekContent() is NetworkResult.Success }
        // A third recheck ends in state 2 without another transactions/gp, so the count stays at 2
        // and the purchase is credited only once, giving 155.
        scenario!!.onActivity { vm.fetchPendingTransactions() }
        until { vm.pendingTransactionState.value == 2 }
        assertEquals(2, requestsTo("transactions/gp"))
        assertEquals(155, TestBackend.server.balanceOf(TestBackend.server.userIdOf(token)))
    }

    @Test fun razorpayOrderFailsAndTheAppChecksItsStatus() {
        signInGuest(country = "IN")
        openWallet()
        buyFirstPack()
        // A guest from India goes to Razorpay: the order is created and the status loader shows.
        until { requestsTo("transactions/create") == 1 && vm.paymentStatusLoader.value }
        // Moves the looper clock on 16 s so the delayed status check fires; it finds the order
        // unpaid, the loader goes off and the balance is unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        until { requestsTo("transactions/status") == 1 && !vm.paymentStatusLoader.value }
        assertEquals(105, vm.balance.value)
    }

    @Test fun razorpayOrderPaidAfterCheckoutFailedIsFoundByTheStatusCheck() {
        signInGuest(country = "IN")
        openWallet()
        buyFirstPack()
        until { requestsTo("transactions/create") == 1 && vm.paymentStatusLoader.value }
        // Marks the app's own order as paid before the delayed check runs, so the status check
        // finds it and the balance becomes 155.
        TestBackend.server.markPurchasePaid(vm.transactionId!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        until { requestsTo("transactions/status") == 1 && !vm.paymentStatusLoader.value }
        until { vm.balance.value == 155 }
    }

    @Test fun rewardedAdWithNoAdLoadedStillAsksForTheReward() {
        signInGuest()
        launch(MainActivityV2::class.java)
        // Fetches the paywall first, because SubscriptionView is given vm.paywall.value.
        scenario!!.onActivity { vm.paywall() }
        until { vm.paywall.value != null }
        // Replaces the host's content with SubscriptionView alone, with the chat view model primed
        // with a story and with products shown, so the watch_ad button is on screen.
        scenario!!.onActivity { activity ->
            val chat = ViewModelProvider(activity)[ChatViewModel::class.java]
            chat.story.value = Story(id = "story_1")
            chat.showPaywallProducts.value = true
            activity.setContent { SubscriptionView(androidx.compose.ui.Modifier, activity, null, vm.paywall.value, vm, chat) }
        }
        compose.onNodeWithText(app.getString(R.string.watch_ad)).performClick()
        // No ad has loaded, yet the tap still sends one reward request.
        until { requestsTo("transactions/reward") == 1 }
    }

    @Test fun transactionHistoryPagesBackWithItsCursor() {
        val token = signInGuest()
        // Twenty-five paid purchases of 50 coins each fill more than one history page.
        repeat(25) {
            TestBackend.server.markPurchasePaid("h$it")
            backend("POST", "transactions/gp", token, """{"purchase_token":"h$it","sku":"coins_50","hashed_id":""}""")
        }
        launch(MainActivity::class.java, RouteType.TransactionHistory)
        waitFor("+50")
        // Scrolling near the end of the first page makes the screen ask for the second page.
        compose.onNode(hasScrollAction()).performScrollToIndex(19)
        until { requestsTo("toll/wallet/history") == 2 }
        // The second page's items land after its request reaches the backend.
        until { runCatching { compose.onNode(hasScrollAction()).performScrollToIndex(25) }.isSuccess }
        assertEquals(2, requestsTo("toll/wallet/history"))
    }
}
