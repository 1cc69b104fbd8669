/*
 * Routes in-app payments through either Razorpay checkout or Play Billing, depending on the
 * gateway the view model reports. initObserver links view-model LiveData events to actions: a
 * payment request becomes a Razorpay order or a billing purchase flow, and a SKU list creates and
 * primes the billing helper. A verified backend transaction increments the stored payment count
 * and consumes the purchase token. Results return through the Razorpay and BillingHelper listener
 * callbacks, which pass tokens or payment data back to the view model.
 */
package com.brarefen.world.activities

import android.app.Activity
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.BillingHelper
import com.brarefen.world.viewModels.MainViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

open class PaymentActivity: AppCompatActivity(), PaymentResultWithDataListener, BillingHelper.BillingListener {
    /**
     * Assigned only when the initBillingClient observer receives a non-empty SKU list.
     */
    lateinit var billingHelper: BillingHelper
    val mainViewModel by viewModels<MainViewModel>()

    open fun initObserver() {
        mainViewModel.initPayment.observe(this) {
            val checkoutDetails = it.contentIfNotHandled
            // A null event content or sku ends the observer without starting any payment.
            val type = checkoutDetails?.sku ?: return@observe
            // Any gateway value other than "razorpay" falls through to the Play Billing flow.
            if (mainViewModel.getPG() == "razorpay") {
                mainViewModel.createOrder(type, "razorpay")
            } else {
                val obfuscatedId = mainViewModel.paywall.value?.obfuscatedId
                billingHelper.startPurchaseFlow(this, type, obfuscatedId)
            }
        }

        mainViewModel.transactionResponse.observe(this) { result ->
             result?.contentIfNotHandled?.let {
                when (it) {
                    is NetworkResult.Success -> {
                        // The updated count returned from preferences is passed to the view model,
                        // so both hold the same value.
                        val newPaymentCount =
                            UserSharedPreferenceManager.updatePaymentCount(this)
                        mainViewModel.updatePaymentCount(newPaymentCount)
                        // A Play Billing purchase the backend verified is consumed so it can be bought again.
                        it.response?.data?.transaction?.takeIf { t -> t.platform != "admob" && ::billingHelper.isInitialized }?.purchaseToken?.takeIf { t -> t.isNotBlank() }?.let { t -> billingHelper.consumePurchase(t) }
                    }
                    is NetworkResult.Failure -> {
                        AnalyticsHelper.trackPaymentFailure(it.message)
                    }
                    is NetworkResult.Exception -> {
                        AnalyticsHelper.trackPaymentFailure(it.e.message)
                    }
                    else -> {}
                }
            }
        }

        mainViewModel.initBillingClient.observe(this) { event ->
            val skuList = event.contentIfNotHandled
            // A null or empty list skips setup entirely, so no billing helper is created from this
            // event.
            if (skuList.isNullOrEmpty()) {
               return@observe
            }

            // Only the first non-empty SKU list creates the helper; later lists reuse it.
            if (!::billingHelper.isInitialized) {
                billingHelper = BillingHelper.getInstance(this, lifecycleScope, this)
            }

            // Products are queried only inside the initialization callback, and the paywall is
            // flagged visible only after the product-details callback runs, in that order.
            billingHelper.initBillingClient {
                lifecycleScope.launch {
                    billingHelper.queryProductsDetails(skuList) {
                        mainViewModel.showPaywallProducts.value = Pair(true, skuList)
                    }
                }
            }
        }

        mainViewModel.initRazorPay.observe(this) {
            if (it.contentIfNotHandled == true) {
                Checkout.preload(this)
            }
        }

        mainViewModel.trackPaymentSuccess.observe(this) { event ->
            val paymentEvent = event.contentIfNotHandled ?: return@observe
            val pgDetails = paymentEvent.third
            // Events without gateway details, or from the AdMob platform, are not reported as
            // payment successes.
            if (pgDetails == null || pgDetails.isAdMobPlatform) return@observe
            AnalyticsHelper.trackPaymentSuccess(paymentEvent.first, paymentEvent.second, paymentEvent.third)
        }

        mainViewModel.fetchPendingTransactions.observe(this) { event ->
            // Re-checks Play Billing for purchases not yet verified, once the billing client exists.
            if (event.contentIfNotHandled == true && ::billingHelper.isInitialized) billingHelper.queryPendingPurchases()
        }
    }

    fun startPayment(checkoutJsonMap: Map<String, Any?>) {
        val activity: Activity = this
        val checkout = Checkout()
        // JSONObject(Map) copies the map into checkout options; if opening checkout throws, the
        // stack trace is printed and the user sees no message.
        val jsonObject = JSONObject(checkoutJsonMap)

        try {
            checkout.open(activity, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, data: PaymentData?) {
        AnalyticsHelper.trackRazorPaySuccess()
        // A Razorpay success reports the order status with the payment data, then sends the reward
        // event and toggles the rating popup.
        mainViewModel.razorPayOrderStatus(data)
        mainViewModel.sendRewardEvent("pack_purchased")
        mainViewModel.toggleRatingPopUp()
    }

    override fun onPaymentError(errorCode: Int, response: String?, data: PaymentData?) {
        AnalyticsHelper.trackRazorPayFailure("$errorCode : $response")
        // The failure is logged with its code and response before the view model checks the
        // payment status.
        mainViewModel.verifyRazorpayPaymentStatus()
    }

    override fun onPurchaseCompleted(purchase: Purchase) {
        // Only the first product id is sent, and an empty string is sent if the purchase lists
        // none.
        mainViewModel.transact(purchase.purchaseToken, purchase.products.getOrNull(0) ?: "")
        mainViewModel.postPaymentEvent(PaymentEvent.PurchaseCompleted(purchase = purchase))
    }

    override fun onPurchaseCompleted(purchase: Map<String, String>) {
        mainViewModel.transact(purchase)
        mainViewModel.postPaymentEvent(PaymentEvent.PurchaseCompleted(purchaseMap = purchase))
    }

    override fun onPurchasePending(purchase: Purchase) {
        // Pending purchases are logged and sent to transact, but no PurchaseCompleted event is
        // posted.
        AnalyticsHelper.trackPurchasePending(purchase.products.joinToString(","))
        mainViewModel.transact(purchase.purchaseToken, purchase.products.getOrNull(0) ?: "")
    }

    override fun onPurchasePending(purchase: Map<String, String>) {
        // For the map form, all of the map's values are joined for logging.
        AnalyticsHelper.trackPurchasePending(purchase.values.joinToString(","))
        mainViewModel.transact(purchase)
    }

    override fun onPurchaseCanceled() {
        mainViewModel.postPaymentEvent(PaymentEvent.PurchaseCanceled)
    }

    override fun onBillingError(errorMessage: String, showErrorMessage: Boolean) {
        AnalyticsHelper.trackGooglePaymentFailure(errorMessage)
        // The error is always logged, but a toast is shown only when showErrorMessage is true.
        if (showErrorMessage) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFetchPendingTransactionsStarted() {
        // State 1 marks a pending-transaction fetch as started, and state 2 below marks it
        // complete.
        mainViewModel.setPendingTransactionState(1)
    }

    override fun onFetchPendingTransactionsComplete() {
        mainViewModel.setPendingTransactionState(2)
    }
}
