/*
 * Builds Firebase Analytics events as Bundles and logs them through Firebase.analytics.logEvent.
 * Chat and commerce events go through messageEvent, which adds character, story and voice keys to
 * a bundle that addProductProperties may first fill with comma-joined plan_* fields. A payment
 * success then reuses that same bundle to derive a standard purchase event. Page views, logins and
 * server events build their own bundles.
 */
package com.brarefen.world.analytics.google

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.brarefen.world.analytics.PageData
import com.brarefen.world.models.Character
import com.brarefen.world.models.Product
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse

object GoogleAnalyticsHelper {
    fun trackAppInstalled() {
        val params = Bundle()
        Firebase.analytics.logEvent("app_installed", params)
    }

    fun trackPageView(
        currentPageData: PageData?,
        previousPageData: PageData?
    ) {
        val params = Bundle()
        // Each page's keys are added only when its PageData is non-null, so with both null an
        // empty page_view is still logged. Previous-page keys carry a previous_ prefix so both
        // pages fit in one bundle.
        currentPageData?.let {
            params.apply {
                putString("page_id", it.id)
                putString("page_name", it.name)
                putString("page_type", it.type)
                it.pageUrl?.let { url -> putString("page_url", url) }
            }
        }
        previousPageData?.let {
            params.apply {
                putString("previous_page_id", it.id)
                putString("previous_page_name", it.name)
                putString("previous_page_type", it.type)
                it.pageUrl?.let { url -> putString("previous_page_url", url) }
            }
        }
        Firebase.analytics.logEvent("page_view", params)
    }

    fun trackLogin(loginType: String) {
        val params = Bundle()
        params.putString("login_type", loginType)
        // The same bundle is logged under two event names, so each login counts once in each.
        Firebase.analytics.logEvent("login_success", params)
        Firebase.analytics.logEvent("login", params)
    }

    fun trackMessageSent(
        character: Character?,
        story: Story?,
        isVoiceNote: Boolean = false
    ) {
        messageEvent("message_sent",character, story,null, isVoiceNote)
    }

    fun trackPaymentSuccess(
        character: Character?,
        story: Story?,
        response: TransactionResponse?
    ) {
        val params = Bundle()
        // True for one or more transactions, not only several; then the derived product list is
        // used. Otherwise the single transaction's product is used, and a null response adds no
        // plan keys.
        val containsMultipleTransactions = !response?.transactions.isNullOrEmpty()
        if (containsMultipleTransactions) {
            addProductProperties(response?.productsFromTransactions, params)
        } else {
            response?.transaction?.let { addProductProperties(it.payload?.product, params) }
        }
        messageEvent(
            "payment_success",
            character,
            story,
            params,
            false
        )

        // Runs after messageEvent has added character and story keys to params, but trackPurchase
        // reads only the plan_* keys, so those keys never reach the purchase event.
        trackPurchase(params)
    }

    /**
     * The values are comma-joined strings from addProductProperties. The prices are summed, so two
     * products at 9.99 and 4.99 give a PRICE of 14.98.
     */
    private fun trackPurchase(bundle: Bundle) {
        Firebase.analytics.logEvent(
            FirebaseAnalytics.Event.PURCHASE,
            Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_NAME, bundle.getString("plan_name"))
                // With no plan_price key, PRICE is left out; entries that fail to parse count as
                // 0.0, so "9.99,abc" gives 9.99.
                bundle.getString("plan_price")?.let { prices ->
                    putDouble(
                        FirebaseAnalytics.Param.PRICE,
                        prices.split(",").sumOf { price -> price.toDoubleOrNull() ?: 0.0 }
                    )
                }
                putString(FirebaseAnalytics.Param.ITEM_ID, bundle.getString("product_sku"))
            }
        )
    }

    fun trackBuyNow(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        val params = Bundle()
        addProductProperties(product,params)
        messageEvent("buy_now_clicked", character, story, params, false)
    }

    fun trackFreeTrialExpiry(
        character: Character?,
        story: Story?
    ) {
        messageEvent("free_trial_done", character, story, null, false)
    }


    private fun messageEvent(
        eventName: String,
        character: Character?,
        story: Story?,
        params: Bundle?,
        isVoiceNote: Boolean = false
    ) {
        // A passed bundle is filled in place, not copied, so the caller's params also gain these
        // keys.
        val bundle = params ?: Bundle()

        character?.let {
            bundle.apply {
                putString("character_id", it.id)
                putString("character_name", it.firstName)
            }
        }
        story?.let {
            bundle.apply {
                putString("story_name", it.title)
                putString("story_id", it.id)
            }
        }
        if (isVoiceNote) {
            bundle.putString("type", "voice")
        }
        Firebase.analytics.logEvent(eventName, bundle)
    }

    private fun addProductProperties(product: Product?, params: Bundle) {
        // The single product is wrapped in a one-element list, so a null product still writes
        // plan_name "", plan_price "0.0" and product_sku "".
        addProductProperties(listOf(product), params)
    }

    private fun addProductProperties(products: List<Product?>?, params: Bundle) {
        // A null list writes no keys. The three strings stay aligned by position: product A at
        // 9.99 with sku a1, followed by null, gives "A,", "9.99,0.0" and "a1,".
        products?.let {
            val displayNames = it.joinToString(",") { product -> product?.displayName ?: "" }
            val prices =     it.joinToString(",") { product -> (product?.price ?: 0.0).toString() }
            val productIds = it.joinToString(",") { product -> product?.sku ?: "" }

            params.apply {
                putString("plan_name", displayNames)
                putString("plan_price", prices)
                putString("product_sku", productIds)
            }
        }
    }

    fun trackServerEvent(eventName: String, data: HashMap<String, Any>) {
        val params = Bundle()
        // Each value goes through the Bundle setter for its runtime type; any other type, such as
        // a list, is stored as its toString() text.
        for ((key, value) in data) {
            when (value) {
                is String -> params.putString(key, value)
                is Int -> params.putInt(key, value)
                is Long -> params.putLong(key, value)
                is Double -> params.putDouble(key, value)
                is Float -> params.putFloat(key, value)
                is Boolean -> params.putBoolean(key, value)
                else -> params.putString(key, value.toString()) // Fallback for non-primitive types
            }
        }
        Firebase.analytics.logEvent(eventName, params)
    }
}
