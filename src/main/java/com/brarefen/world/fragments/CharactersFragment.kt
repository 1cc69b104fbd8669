/*
 * Shows the characters screen as a full-size Compose root on a white background and reports
 * payment activity to analytics. The activity-scoped MainViewModel feeds both the screen and the
 * payment observers, while CharacterViewModel belongs to this fragment alone. Observers are
 * registered once, in onCreate.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.CharactersScreen
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class CharactersFragment: Hilt_CharactersFragment() {

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the host activity;
     * the payment LiveData observed below lives here.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Scoped to this fragment and handed only to the screen.
     */
    private val characterViewModel: CharacterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are bound to the fragment itself rather than its view lifecycle, so they stay
        // active across view recreation until the fragment is destroyed.
        initObserver()
    }

    @Composable
    override fun getRootComposable() {
        CharactersScreen(
            modifier = Modifier
                .fillMaxSize()
                .background(YrWhite),
            mainViewModel,
            characterViewModel
        )
    }

    override fun getPageData(): PageData {
        return PageData(
            type = "character"
        )
    }

    private fun initObserver() {
        mainViewModel.initPayment.observe(this) {
            it.peekContent()?.let {
                    productData ->
                productData?.let {
                    AnalyticsHelper.trackBuyNow(null, null, it)
                }

            }
        }
        mainViewModel.paymentEvent.observe(this) {
            it?.contentIfNotHandled?.let {
                when(it){

                    is PaymentEvent.PurchaseCompleted -> {
                        // A single purchase takes precedence over purchaseMap; if both are null
                        // nothing is tracked but paywall is still called.
                        if(it.purchase!=null)
                        AnalyticsHelper.trackGooglePaymentSuccess(null, null, it.purchase?.products)
                        else if(it.purchaseMap!=null){
                            AnalyticsHelper.trackGooglePaymentSuccess(null, null, it.purchaseMap?.values?.toList())

                        }
                        mainViewModel.paywall()
                    }
                    is PaymentEvent.PaymentSuccess -> {
                        AnalyticsHelper.trackPaymentSuccess(null, null, it.response)
                        mainViewModel.paywall()
                    }
                    is PaymentEvent.PurchaseCanceled -> {
                        // Cancellation is only tracked; unlike both success cases it does not call
                        // paywall.
                        AnalyticsHelper.trackPaymentCancelled(null, null)
                    }

                    else -> {}
                }}

        }

    }
}
