/*
 * Hosts the stories screen as a Compose-backed fragment that shares MainViewModel with its
 * activity. On creation it subscribes to the view model's payment LiveData and turns each payment
 * event into an analytics call, refreshing the paywall after a successful purchase. Each start
 * reloads the chat-screen remote config and passes its voice-call flag to the view model.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.StoryScreen
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseComposableFragment::class)
class StoryFragment : Hilt_StoryFragment() {

    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    /**
     * Null until onStart runs, and stays null if the config lookup returns null.
     */
    private var config: ChatScreenConfig? = null

    /**
     * Scoped to the activity, so payment events and voice-call state are shared with other screens
     * in the same activity.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, tied to the fragment lifecycle.
        initObserver()
    }

    @Composable
    override fun getRootComposable() {
        StoryScreen(Modifier
            .fillMaxSize()
            .background(yrWhite), 0.dp, mainViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Read again on every start, so a changed remote value applies when the user returns to
        // the screen.
        config = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_CHAT_SCREEN,
            ChatScreenConfig::class.java
        )
        // A missing config or flag turns voice calling off.
        mainViewModel.enableVoiceCall(config?.enableVoiceCall ?: false)
    }

    override fun getPageData(): PageData {
        return PageData(type = "stories")
    }

    private fun initObserver() {
        // peekContent reads the product without consuming it, so the buy-now event is tracked
        // again whenever the LiveData redelivers its value.
        mainViewModel.initPayment.observe(this) {
            it.peekContent()?.let { product ->
                AnalyticsHelper.trackBuyNow(null, null, product)
            }
        }
        mainViewModel.paymentEvent.observe(this) {
            // Unlike initPayment, this goes through getContentIfNotHandled, so an event already
            // taken is skipped.
            it?.getContentIfNotHandled()?.let { event ->
                when (event) {
                    is PaymentEvent.PurchaseCompleted -> {
                        // A single purchase takes priority; the map's values are used only when no
                        // purchase object exists, and with neither only the paywall refresh runs.
                        if (event.purchase != null) {
                            AnalyticsHelper.trackGooglePaymentSuccess(null, null, event.purchase?.products)
                        } else if (event.purchaseMap != null) {
                            AnalyticsHelper.trackGooglePaymentSuccess(null, null, event.purchaseMap?.values?.toList())
                        }
                        mainViewModel.paywall()
                    }

                    is PaymentEvent.PaymentSuccess -> {
                        AnalyticsHelper.trackPaymentSuccess(null, null, event.response)
                        mainViewModel.paywall()
                    }

                    is PaymentEvent.PurchaseCanceled -> {
                        // Cancellation only records analytics and leaves the paywall untouched.
                        AnalyticsHelper.trackPaymentCancelled(null, null)
                    }


                    else -> {}
                }
            }
        }
    }
    override fun hasBackNavigation(): Boolean {
        return false
    }
}
