/*
 * Logs app events to the Facebook SDK, each public tracker building a Bundle of string and number
 * parameters and ending in trackFbEvent. Chat, payment, ad and media trackers go through
 * messageEvent, which adds character and story fields to the caller's bundle; product lists are
 * flattened into comma-joined strings by addProductProperties. Every event needs the context
 * provider to be assigned and to return a Context, else it is dropped silently.
 */
package com.brarefen.world.analytics.facebook

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.brarefen.world.analytics.PageData
import com.brarefen.world.models.Character
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Product
import com.brarefen.world.models.Reward
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.utils.commaSeparated

object FbHelper {
    var context: (() -> Context?)? = null

    /**
     * Logged even when both pages are null, then with an empty bundle; page URLs are added only
     * when present.
     */
    fun trackPageView(currentPageData: PageData?, previousPageData: PageData?) {
        val bundle = Bundle()
        currentPageData?.also {
            bundle.putString("page_id", it.id)
            bundle.putString("page_name", it.name)
            bundle.putString("page_type", it.type)
            it.pageUrl?.let { url ->
                bundle.putString("page_url", url)
            }
        }
        previousPageData?.also {
            bundle.putString("previous_page_id", it.id)
            bundle.putString("previous_page_name", it.name)
            bundle.putString("previous_page_type", it.type)
            it.pageUrl?.let { url ->
                bundle.putString("previous_page_url", url)
            }
        }
        trackFbEvent("page_view", bundle)
    }

    fun trackChatClicked(story: Story?) {
        val bundle = Bundle()
        story?.also {
            bundle.putString("story_name", it.title)
            bundle.putString("story_id", it.id)
        }
        trackFbEvent("chat_clicked", bundle)
    }

    fun trackLogin(loginType: String) {
        val bundle = Bundle()
        bundle.putString("login_type", loginType)
        trackFbEvent("login_success", bundle)
    }

    fun trackFirstMessage(character: Character?, story: Story?){
        messageEvent("first_message_sent", character, story)
    }

    fun trackMessageSent(character: Character?, story: Story?, isVoiceNote: Boolean = false){
        messageEvent("message_sent", character, story, isVoiceNote = isVoiceNote)
    }

    fun trackWarningMessage(character: Character?, story: Story?){
        messageEvent("content_warning", character, story)
    }

    fun trackPaymentSuccess(character: Character?, story: Story?, product: Product?) {
        val bundle = Bundle()
        product?.also {
            bundle.putString("plan_name", it.displayName ?: "")
            // Here plan_price is stored as a Double, while addProductProperties stores it as a
            // comma-joined String.
            bundle.putDouble("plan_price", it.price ?: 0.0)
        }
        messageEvent("payment_success", character, story, bundle)
    }

    fun trackPaymentSuccess(character: Character?, story: Story?, response: TransactionResponse?) {
        val bundle = Bundle()
        // A non-empty transactions list wins; otherwise the single transaction's product is used,
        // and a transaction without a payload product still adds one empty entry: plan_name "",
        // plan_price "0.0", product_sku "".
        if (response?.transactions?.isNotEmpty() == true) addProductProperties(response.productsFromTransactions, bundle)
        else if (response?.transaction != null) addProductProperties(response.transaction?.payload?.product, bundle)
        messageEvent("payment_success", character, story, bundle)
    }

    fun trackFreeTrialExpiry(character: Character?, story: Story?){
        messageEvent("free_trial_done", character, story)
    }

    fun trackBuyNow(character: Character?, story: Story?, product: Product?) {
        val bundle = Bundle()
        addProductProperties(product, bundle)
        messageEvent("buy_now_clicked", character, story, bundle)
    }

    fun trackAdClicked(character: Character?, story: Story?, product: Product?) {
        val bundle = Bundle()
        addProductProperties(product, bundle)
        messageEvent("ad_clicked", character, story, bundle)
    }

    fun trackAdViewed(character: Character?, story: Story?, product: Product?) {
        val bundle = Bundle()
        addProductProperties(product, bundle)
        messageEvent("ad_viewed", character, story, bundle)
    }

    fun trackRazorPaySuccess() {
        trackFbEvent("razorpay_success", Bundle())
    }

    fun trackRewardEarned(rewards: List<Reward>) {
        val bundle = Bundle()
        // Each reward field goes into its own key through commaSeparated.
        bundle.putString("reward_slug", rewards.commaSeparated { it.slug })
        bundle.putString("reward_title", rewards.commaSeparated { it.title })
        bundle.putString("reward_type", rewards.commaSeparated { it.rewardType })
        trackFbEvent("reward_earned", bundle)
    }

    fun trackUnlockMedia(mediaType: MediaType, story: Story?, character: Character?) {
        val bundle = Bundle()
        val mediaTypeString = when (mediaType) {
            MediaType.Image -> "image"
            MediaType.Video -> "video"
            else -> ""
        }
        bundle.putString("media_type", mediaTypeString)
        messageEvent("unlock_media", character, story, bundle)
    }

    fun trackInsufficientBalance(balance: Int, source: String, story: Story?) {
        val bundle = Bundle()
        bundle.putInt("balance", balance)
        bundle.putString("source", source)
        // No character is passed, so only story fields join balance and source.
        messageEvent("insufficient_balance", null, story, bundle)
    }

    /**
     * Writes into the given bundle, so character and story keys replace any same-named keys the
     * caller set; a null eventName is logged under an empty name, and type is set to voice only
     * for voice notes.
     */
    private fun messageEvent(eventName: String?, character: Character?, story: Story?, bundle: Bundle = Bundle(), isVoiceNote: Boolean = false) {
        character?.also {
            bundle.putString("character_id", it.id)
            bundle.putString("character_name", it.firstName)
        }
        story?.also {
            bundle.putString("story_name", it.title)
            bundle.putString("story_id", it.id)
        }
        if (isVoiceNote) bundle.putString("type", "voice")
        trackFbEvent(eventName ?: "", bundle)
    }

    private fun trackFbEvent(eventName: String, bundle: Bundle) {
        // A new logger is created per event and flushed at once rather than left to the SDK's own
        // batching.
        context?.invoke()?.also { c ->
            AppEventsLogger.newLogger(c).apply {
                logEvent(eventName, bundle)
                flush()
            }
        }
    }

    private fun addProductProperties(product: Product?, bundle: Bundle) {
        // Wrapping in a list means a null product still yields one empty entry rather than none.
        addProductProperties(listOf(product), bundle)
    }

    /**
     * Joins in list order with commas; null entries become empty names and SKUs and price 0.0. For
     * example, product A at 99.0 with SKU a followed by a null gives "A,", "99.0,0.0" and "a,". A
     * null list adds nothing.
     */
    private fun addProductProperties(products: List<Product?>?, bundle: Bundle) {
        products?.also {
            val productNames = products.joinToString(separator = ",") { it?.displayName.orEmpty() }
            val productValues = products.joinToString(separator = ",") { (it?.price ?: 0.0).toString() }
            val productSkus = products.joinToString(separator = ",") { it?.sku.orEmpty() }

            bundle.putString("plan_name", productNames)
            bundle.putString("plan_price", productValues)
            bundle.putString("product_sku", productSkus)
        }
    }



    fun trackServerEvent(eventName: String, data: HashMap<String, Any>) {
        val bundle = Bundle()
        for ((key, value) in data) {
            // Known primitive types keep their Bundle type; anything else, such as a list or map,
            // is stored as its toString text.
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        trackFbEvent(eventName, bundle)
    }
}
