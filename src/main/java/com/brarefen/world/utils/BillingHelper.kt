/*
 * Wraps the Play Billing client in a process-wide singleton that connects to the billing service,
 * looks up one-time products, launches purchases and passes each outcome to one replaceable
 * listener. getInstance creates or reuses the helper, and initBillingClient must run before any
 * query or purchase call, since they all use the late-initialized client. Results arrive through
 * purchasesUpdatedListener, while queryPendingPurchases fetches existing in-app purchases. Both
 * first reduce purchases to a token-to-product map to choose the listener callback. Errors go
 * through logError, so logcat and the listener see the same message.
 */
package com.brarefen.world.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.brarefen.world.models.Product
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.pow

/**
 * The constructor is private so instances come only from getInstance; the listener is a var so a
 * later getInstance call can swap it.
 */
class BillingHelper private constructor(
    context: Context,
    private val lifecycleScope: LifecycleCoroutineScope?,
    private var listener: BillingListener
) {
    /**
     * Purchases are reported either as a map of purchase token to comma-joined product ids or as
     * raw Purchase objects; which overload fires depends on whether any purchase carries product
     * ids.
     */
    interface BillingListener {
        fun onPurchaseCompleted(purchase: Map<String, String>)
        fun onPurchaseCompleted(purchase: Purchase)
        fun onPurchaseCanceled()
        fun onBillingError(errorMessage: String, showErrorMessage: Boolean)
        fun onPurchasePending(purchase: Map<String, String>)
        fun onPurchasePending(purchase: Purchase)
        fun onFetchPendingTransactionsStarted()
        fun onFetchPendingTransactionsComplete()
    }

    /**
     * Held weakly so the long-lived singleton does not keep the context alive; once it is
     * collected, initBillingClient reports an error and stops.
     */
    private val contextRef = WeakReference(context)

    private lateinit var billingClient: BillingClient

    private val processedTokens = mutableSetOf<String>()

    /**
     * Counts reconnect attempts since the last OK setup; capped by MAX_RETRIES and cleared only in
     * the OK branch of onBillingSetupFinished.
     */
    private var retryCount = 0

    companion object {
        private const val MAX_RETRIES = 3

        private const val RETRY_BASE_DELAY = 1000L

        /**
         * Volatile so a thread reading instance outside the lock in getInstance sees a fully
         * constructed helper.
         */
        @Volatile
        private var instance: BillingHelper? = null

        fun getInstance(context: Context, lifecycleScope: LifecycleCoroutineScope?, listener: BillingListener): BillingHelper {
            // An existing helper keeps the context and lifecycle scope it was first built with;
            // only the listener is replaced. The second null check inside the lock stops two
            // threads from each creating a helper.
            return instance?.apply {
                // Update the listener if the instance already exists
                this.listener = listener
            } ?: synchronized(this) {
                // Create a new instance if it doesn't exist
                instance ?: BillingHelper(context, lifecycleScope, listener).also { instance = it }
            }
        }

        /**
         * Releases and forgets the singleton under the same lock, so the next getInstance builds a
         * new helper and client.
         */
        fun endConnection() {
            synchronized(this) {
                instance?.release()
                instance = null
            }
        }
    }

    /**
     * Builds the client only once; later calls skip straight to the callback. Pending purchases
     * are enabled for one-time products only, and all purchase updates are routed to
     * purchasesUpdatedListener.
     */
    fun initBillingClient(onSuccessfulInit: () -> Unit) {
        val context = contextRef.get() ?: run {
            logError("Context is no longer available.")
            return
        }

        // If the billing client is already initialized, invoke the success callback.
        if (::billingClient.isInitialized) {
            onSuccessfulInit.invoke()
            return
        }

        // Initialize the BillingClient
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(purchasesUpdatedListener)
            .build()

        // A failed setup is only reported; only a disconnect leads to retryConnection.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onSuccessfulInit.invoke()
                    retryCount = 0 // Reset retry count on success.
                } else {
                    logError("Billing setup failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                retryConnection(onSuccessfulInit)
            }
        })
    }

    /**
     * retryCount is raised before the delay is computed, so the waits are 1000 × 2^1 = 2000 ms,
     * then 4000 ms, then 8000 ms; a fourth disconnect meets the cap of 3 and is reported instead.
     * With a null lifecycleScope the count still rises but nothing is scheduled.
     */
    private fun retryConnection(onSuccessfulInit: () -> Unit) {
        if (retryCount >= MAX_RETRIES) {
            logError("Max retries reached. Unable to reconnect to billing service.")
            return
        }

        retryCount++
        lifecycleScope?.launch {
            // Exponential backoff
            val delayTime = RETRY_BASE_DELAY * 2.0.pow(retryCount.toDouble()).toLong()
            delay(delayTime)
            initBillingClient(onSuccessfulInit)
        }
    }

    /**
     * Runs in the lifecycle scope so the lookup can suspend; if the query fails or the id is not
     * found, no billing UI is shown. With a null scope the call does nothing.
     */
    fun startPurchaseFlow(activity: Activity, productId: String, obfuscatedId: String?, productType: String = BillingClient.ProductType.INAPP) {
        lifecycleScope?.launch {
            queryProductDetails(productId, productType)?.let { productDetails ->
                launchBillingFlow(activity, productDetails, obfuscatedId)
            }
        }
    }

    /**
     * Queries one product and returns the entry whose id matches exactly, or null when the
     * response is not OK or the list lacks it.
     */
    private suspend fun queryProductDetails(productId: String, productType: String): ProductDetails? {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                )
            )
            .build()

        // The query runs on the IO dispatcher; handling of the result resumes on the caller's
        // context.
        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams)
        }

        // Check response code before processing
        return if (productDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetailsResult.productDetailsList?.firstOrNull { it.productId == productId }
        } else {
            logError("Failed to query product details: ${productDetailsResult.billingResult.debugMessage}")
            null
        }
    }

    /**
     * Writes googleDisplayPrice onto the given Product objects in place, matching by sku; a
     * product with no returned details keeps its previous price. onComplete runs after success and
     * failure alike.
     */
    suspend fun queryProductsDetails(products: List<Product>, productType: String = BillingClient.ProductType.INAPP, onComplete: () -> Unit) {
        val productParams = products.map { product ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product.sku ?: "")
                .setProductType(productType)
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productParams)
            .build()

        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams)
        }

        // Check response code before processing
        if (productDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetailsResult.productDetailsList?.forEach { productDetails ->
                val product = products.find { it.sku == productDetails.productId }
                product?.apply {
                    // Only the one-time offer price is read, so a product without one-time offer
                    // details gets a null price.
                    googleDisplayPrice = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                }
            }
        } else {
            logError("Failed to query product details: ${productDetailsResult.billingResult.debugMessage}")
        }

        onComplete.invoke()
    }

    /**
     * Wraps the single ProductDetails into flow params with the account id; the readiness check
     * turns a disconnected client into an error callback instead of a launch.
     */
    private fun launchBillingFlow(activity: Activity, productDetails: ProductDetails, obfuscatedId: String?) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(obfuscatedId ?: "")
            .build()
        if (billingClient.isReady) {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        } else {
            logError("Billing client is not ready.")
        }
    }

    /**
     * Receives results of flows started by launchBillingFlow. On OK, a non-empty token map goes
     * out as one onPurchaseCompleted call; raw purchases are sent one by one only when no purchase
     * has product ids. Already-owned and unknown codes become errors; a cancel has its own
     * callback.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d("Purchase Success", purchases?.map { it.products }?.toString() ?: "")
                val purchaseTokenToSkuMap = getPurchaseTokenSkuMapping(purchases)

                if(purchaseTokenToSkuMap.isNotEmpty()) {
                    listener.onPurchaseCompleted(purchaseTokenToSkuMap)
                } else if (!(purchases.isNullOrEmpty())) {
                    purchases.forEach { purchase ->
                        listener.onPurchaseCompleted(purchase)
                    }
                } else {
                    logError("Failed to get purchases on google payment success")
                }
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                val msg = billingResult.debugMessage?.takeIf { it.isNotBlank() } ?: "Item Already owned"
                logError("Purchase failed: $msg")
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                listener.onPurchaseCanceled()
            }

            else -> logError("Purchase failed: ${billingResult.debugMessage}")
        }
    }

    /**
     * Fetches existing in-app purchases after signalling the start. The listener then gets one
     * kind of outcome: a token map as completed purchases, raw purchases as pending, or
     * onFetchPendingTransactionsComplete when the list is empty or the query fails.
     */
    fun queryPendingPurchases() {
        listener.onFetchPendingTransactionsStarted()
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchaseTokenToSkuMap = getPurchaseTokenSkuMapping(purchases)

                if (purchaseTokenToSkuMap.isNotEmpty()) {
                    listener.onPurchaseCompleted(purchaseTokenToSkuMap)
                } else if (purchases.isNotEmpty()) {
                    purchases.forEach { purchase ->
                        listener.onPurchasePending(purchase)
                    }
                } else {
                    listener.onFetchPendingTransactionsComplete()
                }
            } else {
                logError("Failed to query pending purchases: ${billingResult.debugMessage}")
                listener.onFetchPendingTransactionsComplete()
            }
        }
    }

    /**
     * A purchase with token t and products [a, b] maps t to "a,b"; one with no products maps to an
     * empty value and is filtered out. If two purchases share a token, associate keeps the later
     * one. A null list gives an empty map.
     */
    private fun getPurchaseTokenSkuMapping(purchases: List<Purchase>?): Map<String, String> {
        return purchases?.associate { purchase ->
            // Map each purchase token to its product ids joined by commas
            purchase.purchaseToken to purchase.products.joinToString(",")
        }?.filter {
            it.value.isNotEmpty()
        } ?: emptyMap()
    }

    /**
     * Purchases already acknowledged are skipped; the outcome is only logged or reported as an
     * error.
     */
    private fun acknowledgePurchaseIfNeeded(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    log("Purchase acknowledged successfully.")
                } else {
                    logError("Failed to acknowledge purchase: ${billingResult.debugMessage}")
                }
            }
        }
    }

    /**
     * Success is silent; only a non-OK result reaches the listener, through logError.
     */
    fun consumePurchase(purchaseToken: String) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                logError("Failed to consume purchase: ${billingResult.debugMessage}")
            }
        }
    }

    private fun log(message: String) {
        Log.d("BillingHelper", message)
    }

    /**
     * Every caller in this class uses the default, so showErrorMessage reaches the listener as
     * false.
     */
    private fun logError(errorMessage: String, showErrorMessage: Boolean = false) {
        Log.e("BillingHelper", errorMessage)
        listener.onBillingError(errorMessage, showErrorMessage)
    }

    /**
     * Ends the client connection but leaves the singleton reference in place; the companion's
     * endConnection also clears it.
     */
    fun release() {
        billingClient.endConnection()
    }
}
