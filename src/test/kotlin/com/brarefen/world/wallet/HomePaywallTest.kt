/*
 * Buys a coin pack through the paywall sheet of MainActivityV2 as a guest from India, for whom the
 * sheet goes to Razorpay checkout. Both the stub backend and Checkout are primed to treat
 * pay_home_1 as paid before Buy now is tapped. The test then checks the reward screen and the
 * backend's balance.
 */
package com.brarefen.world.wallet

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.viewModels.MainViewModel
import com.razorpay.Checkout
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The paywall sheet of the home host (MainActivityV2), which starts Razorpay's checkout itself. */
@RunWith(AndroidJUnit4::class)
class HomePaywallTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivityV2>? = null
    /**
     * Taken when JUnit builds the instance, before signInGuest, so requestsTo counts everything
     * this test sends.
     */
    private val mark = TestBackend.server.requests().size

    @After fun close() { scenario?.close() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun paidRazorpayCheckoutIsVerifiedAndEarnsThePackReward() {
        val uid = TestBackend.server.userIdOf(signInGuest(country = "IN"))
        lateinit var vm: MainViewModel
        scenario = ActivityScenario.launch(MainActivityV2::class.java).also { s -> s.onActivity { vm = it.mainViewModel } }
        // the home's story screen loads the paywall quietly first
        compose.waitUntil(10_000) { vm.paywall.value != null }
        // The sheet is opened only once the paywall has loaded, so its packs are there to show.
        scenario!!.onActivity { vm.togglePaymentModal(true) }
        val addCoins = app.getString(R.string.add_coins)
        waitFor(addCoins)
        // Scrolls the sheet's list to its second item, where the packs' Buy now buttons are.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(addCoins))).performScrollToIndex(1)
        waitFor(app.getString(R.string.btn_buy_now))
        // Both sides must agree: the backend verifies the payment as paid, and checkout reports it
        // as approved.
        TestBackend.server.markPurchasePaid("pay_home_1")
        Checkout.approveNextPayment("pay_home_1")
        compose.onAllNodesWithText(app.getString(R.string.btn_buy_now))[0].performClick()
        waitFor("First pack")
        compose.onNodeWithText(app.getString(R.string.coins_earned, 20)).assertExists()
        // 175 is the guest's starting 105 plus 70, of which 20 is the reward shown above; the
        // callback must have been sent exactly once.
        until { requestsTo("transactions/razorpay/callback", mark) == 1 && TestBackend.server.balanceOf(uid) == 175 }
    }
}
