/*
 * A singleton that builds analytics event properties and sends them through the Mixpanel object.
 * Public track methods create a JSONObject, call addCommonProperties to stamp session,
 * entry-source, entry-page and UTM fields, add their own fields, then call Mixpanel.track. The
 * session fields are shared across all calls: updateSessionData sets the session id, and
 * validateEntryPageData clears the entry data when the persisted session id differs. The next
 * event then rebuilds the entry data, and updatePageData persists it. Persistence only happens
 * when the context provider is set and returns a Context.
 */
package com.brarefen.world.analytics.mixpanel

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.analytics.PageData
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.models.Character
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Product
import com.brarefen.world.models.Reward
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.models.UserResponse
import com.brarefen.world.utils.commaSeparated
import com.brarefen.world.utils.toHashMap
import com.brarefen.world.utils.toJsonObject
import org.json.JSONObject

/**
 * The lint check is silenced because this singleton holds the context provider below.
 */
@SuppressLint("StaticFieldLeak")
object MixpanelHelper {

    /**
     * addPayload skips these keys at every nesting level. trackServerEvent and the Bundle-based
     * events do not filter by this set.
     */
    val keysToIgnore = setOf("session_id", "session_count", "product")
    /**
     * Assigned only by updateSessionData. While null, JSONObject.put drops oker_session_id from
     * events.
     */
    private var sessionId: String? = null
    /**
     * Filled lazily from getSource on the first event of a session, or restored by
     * initEntryPageData. validateEntryPageData clears it on a session change.
     */
    private var sessionEntrySource: Source? = null
    private var sessionCount: Int? = null
    private var entryPageData: PageData? = null
    private var userId: String? = null
    /**
     * setEntrySource writes this only while it is null, so the first source of a run wins. The
     * public setter can still overwrite it.
     */
    var currentEntrySource: Source? = null
    /**
     * Every pair is copied into each event by addCommonProperties, after the common fields, so a
     * UTM key with the same name overwrites a common field.
     */
    var utmParams: HashMap<String, String>? = null
    /**
     * Gives an empty string when there are no UTM params or no utm_country key.
     */
    val country get() = utmParams?.get("utm_country").orEmpty()

    /**
     * Every persistence step is skipped when this is null or returns null, so entry data then
     * lives only in memory.
     */
    var context : (() -> Context?)? = null

    /**
     * Runs on the first access to the object, so these super properties are registered before any
     * event from this helper is tracked.
     */
    init {
        Mixpanel.registerSuperProperties(
            JSONObject()
                .put("environment", "Production")
                .put("platform", "Android")
                .put("app_name", "Yari")
        )
    }

    fun initUtmParams(query: String?) {
        utmParams = PersistentDataPreference.getUtmParams(query)
    }

    /**
     * Builds the current and previous page fields. org.json removes a key when put gets null, so a
     * missing page or field sends no key at all.
     */
    private fun getProperties(
        eventName: String?,
        currentPageData: PageData?,
        previousPageData: PageData?
    ): JSONObject =
        JSONObject()
            .put("page_id", currentPageData?.id)
            .put("previous_page_id", previousPageData?.id)
            .put("page_name", currentPageData?.name)
            .put("previous_page_name", previousPageData?.name)
            .put("page_type", currentPageData?.type)
            .put("previous_page_type", previousPageData?.type)
            .put("page_url", currentPageData?.pageUrl)
            .put("previous_page_url", previousPageData?.pageUrl)
            .apply {
                // Common fields are only added for a non-null name. Both callers pass a non-null
                // one.
                eventName?.let {
                    addCommonProperties(it, this, currentPageData, previousPageData)
                }
            }

    /**
     * Writes into data, and every caller passes the receiver itself. Source and count are set
     * before updatePageData, so the persisted entry meta includes them.
     */
    private fun JSONObject.addCommonProperties(
        eventName: String,
        data: JSONObject,
        currentPageData: PageData?,
        previousPageData: PageData?
    ) {
        if (sessionEntrySource == null) {
            sessionEntrySource = getSource()
        }

        if (sessionCount == null) {
            sessionCount = 1
        }

        // Most callers pass two null pages. Then entryPageData stays null, nothing is persisted,
        // and this check runs again on the next event until a page-view event supplies a page.
        if (entryPageData == null) {
            entryPageData = currentPageData ?: previousPageData
            updatePageData()
        }
        // These puts come after any caller fields already in data, so caller keys with the same
        // names are overwritten. Fields put afterwards win instead.
        data.put("event_timestamp", System.currentTimeMillis())
        data.put("event_name", eventName)
        data.put("oker_session_id", sessionId)
        data.put("oker_session_number", sessionCount)
        sessionEntrySource?.let { data.put("entry_source", it.name.lowercase()) }
        entryPageData?.let {
            data.put("entry_page_id", it.id)
            data.put("entry_page_name", it.name)
            data.put("entry_page_type", it.type)
        }
        utmParams?.let { params ->
            if (params.size > 0) {
                for ((key, value) in params) {
                    data.put(key, value)
                }
            }
        }
    }

    /**
     * Registering user_id as a super property makes it ride along on every later event.
     */
    fun identify(userId: String) {
        Mixpanel.identify(userId)
        val userProps = JSONObject()
            .put("user_id", userId)
        Mixpanel.registerSuperProperties(userProps)
    }

    /**
     * A null response returns without sending anything. Null fields are dropped by put, and
     * externalMetaData fields are only added when it exists.
     */
    fun updateUserProperties(userResponse: UserResponse?, mobileNumber: String?, loginType: String) {
        if (userResponse == null) return
        val userProps = JSONObject()
            .put("mobile", mobileNumber)
            .put("gender", userResponse.gender)
            .put("name", userResponse.name)
            .put("dob", userResponse.dob)
            .put("login_type", loginType)
        userResponse.externalMetaData?.let {
            userProps.put("language", it.language)
            userProps.put("chat_model", it.chatModel)
            userProps.put("user_bucket", it.userBucket)
        }
        Mixpanel.registerUserProperties(userProps)
    }

    private fun trackClickEvent(
        eventName: String?,
        currentPageData: PageData?,
        previousPageData: PageData?,
        payload: HashMap<String, Any>? = null
    ) {
        // Null or blank names are dropped before any properties are built.
        if (eventName.isNullOrBlank()) return
        val properties = getProperties(eventName, currentPageData, previousPageData)
        // The payload goes in after the page and common fields, so payload keys with the same name
        // replace them.
        payload?.let { properties.addPayload(it) }
        Mixpanel.track(eventName, properties)
    }

    private fun trackClickEvent(
        eventName: String?,
        pageData: Pair<PageData, PageData>?,
        payload: HashMap<String, Any>? = null
    ) {
        // The pair is read as (current page, previous page).
        trackClickEvent(eventName, pageData?.first, pageData?.second, payload)
    }

    fun trackPageView(
        currentPageData: PageData?,
        previousPageData: PageData?,
        payload: HashMap<String, Any>? = null
    ) {
        // The payloads are applied in this order: the current page payload, then the previous
        // page's widget data, then the explicit payload. A later key overwrites an earlier one of
        // the same name.
        val properties = getProperties("page_view", currentPageData, previousPageData)
        // source_event is only added when AppEntryDataHelper returns a non-null value.
        AppEntryDataHelper.fetchAndResetPageSource()?.let {
            properties.put("source_event", it)
        }
        currentPageData?.pageMeta?.payload?.let {
            properties.addPayload(it)
        }
        previousPageData?.pageMeta?.filterWidgetData()?.let { properties.addPayload(it) }
        payload?.let {
            properties.addPayload(it)
        }
        Mixpanel.track("page_view", properties)
    }

    fun trackWebView(eventName: String?, payload: HashMap<String, Any>? = null) {
        // trigger_by is set first. A payload key of the same name can still replace it.
        val properties = JSONObject()
        properties.put("trigger_by", "webview")
        // A null name falls back to page_view both for event_name and for the tracked event.
        properties.addCommonProperties(eventName ?: "page_view", properties, null, null)
        payload?.let {
            properties.addPayload(it)
        }
        Mixpanel.track(eventName ?: "page_view", properties)
    }

    /**
     * Nested maps are flattened into this same object rather than nested. For example, {"x": {"a":
     * 1}} produces a top-level "a" = 1 and no "x" key, so nested keys can collide with outer ones.
     */
    private fun JSONObject.addPayload(
        payload: HashMap<String, Any>
    ) {
        payload.forEach entry@{ (key, value) ->
            if (keysToIgnore.contains(key)) return@entry
            if (value is Map<*, *>) {
                try {
                    // Only a LinkedTreeMap (as produced by Gson) passes this cast. Any other Map
                    // type throws, is caught below, and is stored whole under its key.
                    val map = (value as LinkedTreeMap<String, Any>).toHashMap() as HashMap<String, Any>
                    addPayload(map)
                } catch (e: Exception) {
                    this.put(key, value)
                }
            } else {
                this.put(key, value)
            }
        }
    }

    /**
     * After updating the id, validateEntryPageData compares it with the persisted entry session
     * and starts a new session count on a mismatch.
     */
    fun updateSessionData(sessionId: String?, userId: String?) {
        if (sessionId != this.sessionId) {
            this.sessionId = sessionId
        }
        userId?.let {
            if (it != this.userId) {
                identify(it)
            }
        }
        validateEntryPageData()
    }

    fun setEntrySource(entrySource: Source) {
        if (currentEntrySource == null) {
            currentEntrySource = entrySource
        }
    }

    /**
     * Carries only the common fields. There are no pages here, so entry page fields appear only if
     * they were restored or set earlier.
     */
    fun trackAppInstalled() {
        val properties = JSONObject()
        properties.addCommonProperties("app_installed", properties, null, null)
        Mixpanel.track("app_installed", properties)
    }

    /**
     * The config is serialized with Gson and parsed back into JSON fields. On any exception the
     * event is still sent, but with no properties at all, not even the common ones.
     */
    fun trackLoginConfig(config: ConfigResponse) {
        try {
            val properties = JSONObject(Gson().toJson(config))
            properties.addCommonProperties("login_config", properties, null, null)
            Mixpanel.track("login_config", properties)
        } catch (e: Exception) {
            Mixpanel.track("login_config", JSONObject())
        }
    }

    fun trackNotificationPermission(granted: Boolean, location: String) {
        val properties = JSONObject()
        properties.addCommonProperties("notification_permission_clicked", properties, null, null)
        // location and permission are put after the common fields, so they are never overwritten
        // by them.
        properties.put("location", location)
        properties.put("permission", granted)
        Mixpanel.track("notification_permission_clicked", properties)
    }

    fun trackPushClicked(bundle: Bundle?) {
        // Bundle entries become properties. The common fields are added afterwards, so a bundle
        // key such as event_name is replaced.
        val properties = bundle?.toJsonObject() ?: JSONObject()
        properties.addCommonProperties("push_notification_clicked", properties, null, null)
        Mixpanel.track("push_notification_clicked", properties)
    }

    fun trackPushViewed(bundle: Bundle?) {
        val properties = bundle?.toJsonObject() ?: JSONObject()
        properties.addCommonProperties("push_notification_viewed", properties, null, null)
        Mixpanel.track("push_notification_viewed", properties)
    }

    fun trackStartChat(story: Story?) {
        val properties = JSONObject()
        properties.addCommonProperties("chat_clicked", properties, null, null)
        story?.let {
            properties.put("story_name", it.title)
            properties.put("story_id", it.id)
        }
        Mixpanel.track("chat_clicked", properties)
    }

    fun trackLogin(loginType: String) {
        val properties = JSONObject()
        properties.addCommonProperties("login_success", properties, null, null)
        properties.put("login_type", loginType)
        Mixpanel.track("login_success", properties)
    }

    fun trackFirstMessage(character: Character?, story: Story?) {
        messageEvent("first_message_sent", character, story)
    }

    fun trackMessageSent(character: Character?, story: Story?, isVoiceNote: Boolean = false) {
        messageEvent("message_sent", character, story, isVoiceNote = isVoiceNote)
    }

    fun trackWarningMessage(character: Character?, story: Story?) {
        messageEvent("content_warning", character, story)
    }

    /**
     * Product fields go in first, then messageEvent adds the common, character and story fields to
     * the same object.
     */
    fun trackPaymentSuccess(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addProductProperties(product)
        messageEvent("payment_success", character, story, properties)
    }

    fun trackPaymentSuccess(
        character: Character?,
        story: Story?,
        response: TransactionResponse?
    ) {
        val properties = JSONObject()
        // A non-empty transaction list takes precedence over the single transaction. When both are
        // absent, no plan fields are sent.
        if (response?.transactions.isNullOrEmpty().not()) {
            properties.addProductProperties(response?.productsFromTransactions)
        } else if (response?.transaction != null) {
            properties.addProductProperties(response?.transaction?.payload?.product)
        }
        messageEvent("payment_success", character, story, properties)
    }

    fun trackGooglePaymentSuccess(character: Character?, story: Story?, sku: List<String>?) {
        val properties = JSONObject()
        // Several SKUs are joined with commas, for example ["a","b"] becomes "a,b". A null list
        // sends an empty string.
        properties.put("product_sku", sku?.joinToString(separator = ",") ?: "")
        messageEvent("google_payment_success", character, story, properties)
    }

    fun trackPaymentCancelled(character: Character?, story: Story?) {
        messageEvent("user_payment_cancelled", character, story)
    }

    /**
     * skus is sent as given, with no joining or splitting.
     */
    fun trackPurchasePending(skus: String) {
        val properties = JSONObject()
        properties.addCommonProperties("purchase_pending", properties, null, null)
        properties.put("product_sku", skus)
        Mixpanel.track("purchase_pending", properties)
    }

    fun trackPaymentFailure(reason: String) {
        val properties = JSONObject()
        properties.addCommonProperties("payment_failure", properties, null, null)
        properties.put("failure_reason", reason)
        Mixpanel.track("payment_failure", properties)
    }

    fun trackGooglePaymentFailure(reason: String) {
        val properties = JSONObject()
        properties.addCommonProperties("google_payment_failure", properties, null, null)
        properties.put("failure_reason", reason)
        Mixpanel.track("google_payment_failure", properties)
    }

    fun trackFreeTrialExpiry(character: Character?, story: Story?) {
        messageEvent("free_trial_done", character, story)
    }

    fun trackBuyNow(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addCommonProperties("buy_now_clicked", properties, null, null)
        properties.addProductProperties(product)
        messageEvent("buy_now_clicked", character, story, properties)
    }

    fun trackAdClicked(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addCommonProperties("ad_clicked", properties, null, null)
        properties.addProductProperties(product)
        messageEvent("ad_clicked", character, story, properties)
    }

    fun trackAdViewed(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addCommonProperties("ad_viewed", properties, null, null)
        properties.addProductProperties(product)
        messageEvent("ad_viewed", character, story, properties)
    }

    fun trackAdLoadFailed(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addCommonProperties("ad_load_failed", properties, null, null)
        properties.addProductProperties(product)
        messageEvent("ad_load_failed", character, story, properties)
    }

    fun trackFreeAdPass(character: Character?, story: Story?, product: Product?) {
        val properties = JSONObject()
        properties.addCommonProperties("free_ad_pass", properties, null, null)
        properties.addProductProperties(product)
        messageEvent("free_ad_pass", character, story, properties)
    }

    /**
     * Always sent without a character, so only the story fields are attached.
     */
    fun trackNotifyMeClick(story: Story) {
        val properties = JSONObject()
        properties.addCommonProperties("notify_me", properties, null, null)
        messageEvent("notify_me", character = null, story, properties)
    }

    fun trackAffirmationSwiped(
        manifestCategoryName: String?,
        manifestSubCategory: Manifest?,
        affirmationDescription: String?
    ) {
        affirmationEvent(
            "affirmation_swiped",
            manifestCategoryName,
            manifestSubCategory,
            affirmationDescription
        )
    }

    fun trackAffirmationDoneClick(
        manifestCategoryName: String?,
        manifestSubCategory: Manifest?,
        affirmationDescription: String?
    ) {
        affirmationEvent(
            "affirmation_done_clicked",
            manifestCategoryName,
            manifestSubCategory,
            affirmationDescription
        )
    }

    fun trackImageRequestClicked(character: Character?, story: Story?) {
        messageEvent("request_image", character, story)
    }

    /**
     * Shared by the affirmation events. A null category name or description drops that key, and
     * the subcategory fields are only added when a Manifest is given.
     */
    private fun affirmationEvent(
        eventName: String,
        manifestCategoryName: String?,
        manifestSubCategory: Manifest?,
        affirmationDescription: String?
    ) {
        val properties = JSONObject()
        properties.addCommonProperties(eventName, properties, null, null)
        properties.put("manifest_cat_name", manifestCategoryName)
        manifestSubCategory?.let {
            properties.put("manifest_subcat_name", it.title)
            properties.put("manifest_description", it.description)
        }
        properties.put("affirmation_description", affirmationDescription)
        Mixpanel.track(eventName, properties)
    }

    /**
     * balance and source are put before messageEvent runs, so a story field of the same name would
     * replace them.
     */
    fun trackInsufficientBalance(balance: Int, source: String, story: Story?) {
        val properties = JSONObject()
        properties.put("balance", balance)
        properties.put("source", source)
        messageEvent("insufficient_balance", character = null, story, properties)
    }

    /**
     * The durations are passed through as strings, unparsed, under wait_duration and
     * timer_duration.
     */
    fun exitChat(story: Story?, character: Character?, chatInitTime: String?, totalChatTime: String?) {
        val properties = JSONObject()
        properties.put("wait_duration", chatInitTime)
        properties.put("timer_duration", totalChatTime)
        properties.addCommonProperties("exit_chat", properties, null, null)
        messageEvent("exit_chat", character, story, properties)
    }

    fun trackUnlockMedia(mediaType: MediaType, story: Story?, character: Character?) {
        val properties = JSONObject()
        // Types other than Image and Video are sent as an empty media_type.
        val type = when (mediaType) {
            MediaType.Image -> "image"
            MediaType.Video -> "video"
            else -> ""
        }
        properties.put("media_type", type)
        messageEvent("unlock_media", character, story, properties)
    }

    fun trackVoiceCallClicked(character: Character?, story: Story?) {
        messageEvent("voice_call_clicked", character , story)
    }

    fun trackPolicyWarning(character: Character?, story: Story?) {
        messageEvent("policy_warning", character, story)
    }

    fun exitCall(story: Story?, character: Character?, callInitTime: String?, totalCallTime: String?) {
        val properties = JSONObject()
        properties.put("wait_duration", callInitTime)
        properties.put("timer_duration", totalCallTime)
        properties.addCommonProperties("exit_voice_call", properties, null, null)
        messageEvent("exit_voice_call", character, story, properties)
    }

    fun trackRazorPaySuccess() {
        val properties = JSONObject()
        properties.addCommonProperties("razorpay_success", properties, null, null)
        Mixpanel.track("razorpay_success", properties)
    }

    fun trackRazorPayFailure(reason: String) {
        val properties = JSONObject()
        properties.addCommonProperties("razorpay_failure", properties, null, null)
        properties.put("failure_reason", reason)
        Mixpanel.track("razorpay_failure", properties)
    }

    /**
     * Each field is built from the same rewards list with its own selector through commaSeparated.
     */
    fun trackRewardEarned(rewards: List<Reward>) {
        val properties = JSONObject()
        properties.addCommonProperties("reward_earned", properties, null, null)
        properties.put("reward_slug", rewards.commaSeparated { it.slug })
        properties.put("reward_title", rewards.commaSeparated { it.title })
        properties.put("reward_type", rewards.commaSeparated { it.rewardType })
        Mixpanel.track("reward_earned", properties)
    }

    fun trackAppRating(rating: Int?) {
        val properties = JSONObject()
        properties.addCommonProperties("app_rating", properties, null, null)
        // A null rating is sent as 0. The key is upper case, unlike the other properties.
        properties.put("RATING", rating ?: 0)
        Mixpanel.track("app_rating", properties)
    }

    /**
     * Server data is copied after the common fields, so it can override them. It is not filtered
     * by keysToIgnore and its nested maps are not flattened.
     */
    fun trackServerEvent(eventName: String, data: HashMap<String, Any>) {
        val properties = JSONObject()
        properties.addCommonProperties(eventName, properties, null, null)
        data.forEach {
            properties.put(it.key, it.value)
        }
        Mixpanel.track(eventName, properties)
    }

    // Adds common, character and story properties, then tracks the event
    private fun messageEvent(
        eventName: String?,
        character: Character?,
        story: Story?,
        properties: JSONObject = JSONObject(),
        isVoiceNote: Boolean = false
    ) {
        // A null name becomes an empty string here and in the tracked event name.
        properties.addCommonProperties(eventName.orEmpty(), properties, null, null)
        // type=voice is only set for voice notes. Other messages send no type key.
        if (isVoiceNote) properties.put("type", "voice")
        character?.let {
            properties.put("character_id", it.id)
            properties.put("character_name", it.firstName)
        }
        story?.let {
            properties.put("story_name", it.title)
            properties.put("story_id", it.id)
        }
        Mixpanel.track(eventName.orEmpty(), properties)
    }

    /**
     * A single product is wrapped in a one-item list. A null product therefore still sends
     * plan_name "", plan_price "0.0" and product_sku "".
     */
    private fun JSONObject.addProductProperties(product: Product?) {
        addProductProperties(listOf(product))
    }

    /**
     * The three fields line up by position. For example, [A(displayName "Gold", price 99.0, sku
     * "g1"), null] gives plan_name "Gold,", plan_price "99.0,0.0" and product_sku "g1,". A null
     * list sends none of the keys.
     */
    private fun JSONObject.addProductProperties(products: List<Product?>?) {
        var syn = ","
        products?.let {
            this@addProductProperties.put("plan_name", it.joinToString(separator = syn) { it?.displayName ?: "" })
            this@addProductProperties.put("plan_price", it.joinToString(separator = syn) { (it?.price ?: 0.0).toString() })
            this@addProductProperties.put("product_sku", it.joinToString(separator = syn) { it?.sku ?: "" })
        }
    }

    /**
     * Only the Mixpanel state is reset. The session id, count, entry page and UTM fields held here
     * are kept.
     */
    fun reset() {
        Mixpanel.reset()
    }

    /**
     * Restores the persisted entry page and the source and count stored with it. Without a Context
     * nothing changes.
     */
    fun initEntryPageData() {
        context?.invoke()?.let {
            entryPageData = PersistentDataPreference.getEntryPageData(it)
            sessionEntrySource = entryPageData?.getEntrySource()
            sessionCount = entryPageData?.getSessionCount()
        }
    }

    /**
     * A session change is detected by comparing the persisted entry session id with the current
     * one. When no entry is persisted and sessionId is non-null, this also counts as a change.
     */
    private fun validateEntryPageData() {
        context?.invoke()?.let {
            val pageData = PersistentDataPreference.getEntryPageData(it)
            if (pageData?.getSessionId() != sessionId) {
                // The cleared fields are rebuilt by the next event through addCommonProperties,
                // stamped with the new session id, and persisted by updatePageData.
                entryPageData = null
                sessionEntrySource = null
                // A null count counts as 0, so the first detected session becomes 1. For example,
                // a persisted id "a", a current id "b" and a count of 3 give a count of 4.
                sessionCount = (sessionCount ?: 0) + 1
            }
        }
    }

    /**
     * Stamps the entry page with the current source, session id and count before saving it.
     * validateEntryPageData later reads that session id.
     */
    private fun updatePageData() {
        entryPageData?.let {
            it.addEntryPageMeta(sessionEntrySource, sessionId, sessionCount)
            context?.invoke()?.let { it1 -> PersistentDataPreference.saveEntryPageData(it1, it) }
        }
    }

    /**
     * Events sent before any entry source is set are attributed to Background.
     */
    private fun getSource(): Source = currentEntrySource ?: Source.Background

    /**
     * With a null count, the next addCommonProperties starts it at 1, and validateEntryPageData
     * would also yield 1.
     */
    fun resetSessionCount() {
        sessionCount = null
    }

    /**
     * Null or blank ids are ignored. Otherwise the same id is registered under both key spellings.
     */
    fun registerDeviceId(adId: String?) {
        if (adId.isNullOrBlank()) return
        Mixpanel.registerSuperProperties(
            JSONObject()
                .put("Device ID", adId)
                .put("device_id", adId)
        )
    }
}
