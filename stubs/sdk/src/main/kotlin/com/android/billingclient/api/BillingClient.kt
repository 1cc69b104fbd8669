/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing(-ktx)); the Play Store service
 * behind the served library can't run here. It answers unpaid: startConnection succeeds, product
 * details are made from the product ids asked for (without an offer price), launchBillingFlow
 * reports USER_CANCELED, queryPurchasesAsync finds no purchase, acknowledge and consume succeed.
 * Only a test's own call to the hook BillingClient.approveNextPurchase makes the next billing flow
 * report a purchase (OK, with the given purchase token), and only its call to BillingClient.holdPurchase
 * leaves an unconsumed purchase in the store (found by queryPurchasesAsync, ITEM_ALREADY_OWNED to a
 * new billing flow for its product, dropped when consumed).
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Play Billing's build also refuses a builder on which enablePendingPurchases was never
         * called. This stub checks only for a listener, and enablePendingPurchases ignores its
         * params.
         */
        fun build() = BillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates."))
    }

    private val mainThread = Handler(Looper.getMainLooper())

    @Volatile
    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Here the client is ready at once and setup always reports OK. Play Billing first binds
        // to the Play Store service, and that can fail. onBillingServiceDisconnected is never
        // called here.
        isReady = true
        mainThread.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * Details are made for each non-empty product id asked for, with no store lookup. Play Billing
     * leaves out ids the store doesn't know.
     */
    internal fun productDetails(params: QueryProductDetailsParams) = ProductDetailsResult(
        result(BillingResponseCode.OK),
        params.productList.filter { it.productId.isNotEmpty() }.map { ProductDetails(it.productId, it.productType) }
    )

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val token = approvedPurchaseToken
        approvedPurchaseToken = null
        val products = params.productDetailsParamsList.map { it.productDetails.productId }
        mainThread.post {
            if (heldPurchases.values.any { it in products }) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null)
            } else if (token == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(Purchase(products, token)))
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        mainThread.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), heldPurchases.map { (token, product) -> Purchase(listOf(product), token) }) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        mainThread.post { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        heldPurchases.remove(params.purchaseToken)
        mainThread.post { listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken) }
    }

    private fun result(code: Int) = BillingResult(code, if (code == BillingResponseCode.USER_CANCELED) "No payment made" else "")

    companion object {
        @Volatile
        private var approvedPurchaseToken: String? = null

        private val heldPurchases = java.util.concurrent.ConcurrentHashMap<String, String>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** Test hook: the next launchBillingFlow reports a purchase of its product with purchaseToken. */
        @JvmStatic
        fun approveNextPurchase(purchaseToken: String) {
            approvedPurchaseToken = purchaseToken
        }

        /** Test hook: the store holds an unconsumed purchase of productId with purchaseToken until it is consumed. */
        @JvmStatic
        fun holdPurchase(productId: String, purchaseToken: String) {
            heldPurchases[purchaseToken] = productId
        }
    }
}

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult = productDetails(params)

class BillingResult(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ProductDetails internal constructor(val productId: String, val productType: String) {
    /** The stand-in has no store prices, so callers keep their own. */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null

    class OneTimePurchaseOfferDetails private constructor(val formattedPrice: String)
}

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class Purchase internal constructor(val products: List<String>, val purchaseToken: String) {
    /**
     * This is always false here, even after acknowledgePurchase reports OK. In Play Billing, an
     * acknowledged purchase reads true when it is queried again.
     */
    val isAcknowledged: Boolean get() = false
}

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {
    class Builder internal constructor() {
        private var productList = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {
    class Builder internal constructor() {
        private var productDetailsParamsList = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) =
            apply { this.productDetailsParamsList = productDetailsParamsList }
        /**
         * The account id is dropped here. Play Billing carries it on the purchase it reports.
         */
        fun setObfuscatedAccountId(obfuscatedAccountId: String) = this
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun build() = ProductDetailsParams(productDetails ?: throw IllegalArgumentException("ProductDetails is required"))
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor() {
    class Builder internal constructor() {
        /**
         * The product type is ignored here, so queryPurchasesAsync returns every held purchase.
         * Play Billing returns only purchases of the given type.
         */
        fun setProductType(productType: String) = this
        fun build() = QueryPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
