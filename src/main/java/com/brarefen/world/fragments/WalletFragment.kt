/*
 * Shows the wallet screen and turns payment events from the activity-scoped main view model into
 * analytics calls, refreshing the paywall after a completed or successful payment. Observers are
 * registered once in onCreate with the fragment as lifecycle owner, so they stop when the fragment
 * is destroyed.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.WalletScreen
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class WalletFragment : Hilt_WalletFragment() {
    /**
     * Shared with the hosting activity, so payment events raised elsewhere reach this fragment.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to this fragment and recreated with it.
     */
    private val tollViewModel by viewModels<TollViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.togglePaymentStatusLoader(false)
        initObserver()
    }

    @Composable
    override fun getRootComposable() {
        // Both calls run each time this composable executes, not only once.
        mainViewModel.toggleBottomBar(false)
        tollViewModel.paywall()
        WalletScreen(mainViewModel, tollViewModel)
    }

    override fun getPageData(): PageData = PageData(type = "wallet")

    private fun initObserver() {
        mainViewModel.initPayment.observe(this) {
            // Uses peekContent here, while the payment observer below uses contentIfNotHandled.
            it.peekContent()?.let { product -> AnalyticsHelper.trackBuyNow(null, null, product = product) }
        }

        // A null event or content is ignored; event types other than the three below fall to the
        // empty branch.
        mainViewModel.paymentEvent.observe(this) { event ->
            event?.contentIfNotHandled?.let { content ->
                when (content) {
                    is PaymentEvent.PurchaseCompleted -> {
                        // The purchase's product list wins if both fields are set; if neither is
                        // set nothing is tracked, but the paywall still refreshes.
                        when {
                            content.purchase != null -> AnalyticsHelper.trackGooglePaymentSuccess(
                                null, null, sku = content.purchase?.products
                            )
                            content.purchaseMap != null -> AnalyticsHelper.trackGooglePaymentSuccess(
                                null, null, sku = content.purchaseMap?.values?.toList()
                            )
                        }
                        updatePaywall()
                    }
                    is PaymentEvent.PaymentSuccess -> {
                        AnalyticsHelper.trackPaymentSuccess(null, null, response = content.response)
                        updatePaywall()
                    }
                    is PaymentEvent.PurchaseCanceled -> AnalyticsHelper.trackPaymentCancelled(null, null)
                    else -> {}
                }
            }
        }
    }

    /**
     * Resets the paywall product flag and list before asking the toll view model to reload the
     * paywall.
     */
    private fun updatePaywall() {
        mainViewModel.showPaywallProducts.value = Pair(false, emptyList())
        tollViewModel.paywall()
    }
}
