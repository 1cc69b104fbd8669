/*
 * Sends each app analytics event to the vendor helpers for Mixpanel, Facebook, Google Analytics
 * and CleverTap, and each method picks which of them receive it. The object keeps no state of its
 * own. Callers pass models such as Character, Story and Product, and most methods forward them
 * unchanged. The exceptions either put in a default for a null reason or skip null or empty input.
 * User identity goes through createUserProfile and updateUserProperties to Mixpanel and CleverTap.
 * Page views go to Mixpanel, Facebook and Google Analytics.
 */
package com.brarefen.world.analytics

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.brarefen.world.analytics.clevertap.CleverTapHelper
import com.brarefen.world.analytics.facebook.FbHelper
import com.brarefen.world.analytics.google.GoogleAnalyticsHelper
import com.brarefen.world.analytics.mixpanel.Mixpanel
import com.brarefen.world.analytics.mixpanel.MixpanelHelper
import com.brarefen.world.models.Character
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Product
import com.brarefen.world.models.Reward
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.models.UserResponse

object AnalyticsHelper {
    private fun getPageData(): Pair<PageData?, PageData?> {
        val currentPageData = PageTracker.getCurrentPageData()
        val previousPageData = PageTracker.getPreviousPageData()
        return Pair(currentPageData, previousPageData)
    }

    /**
     * Sets up Mixpanel first and then seeds Mixpanel's entry-page data. It also fetches
     * CleverTap's default instance for the context, but the returned instance is not kept here.
     */
    fun initAnalytics(context: Context) {
        Mixpanel.initialize(context)
        MixpanelHelper.initEntryPageData()
        CleverTapAPI.getDefaultInstance(context)
    }

    fun createUserProfile(userProfile: UserResponse?) {
        // Does nothing when the profile or its userId is null. Otherwise the same id is passed to
        // both Mixpanel and CleverTap.
        userProfile?.userId?.let { it ->
            MixpanelHelper.identify(it)
            CleverTapHelper.identify(it)
        }
    }

    fun updateUserProperties(
        userResponse: UserResponse?,
        mobileNumber: String? = null,
        loginType: String
    ) {
        // Only Mixpanel receives loginType; CleverTap gets the profile and the optional mobile
        // number alone.
        MixpanelHelper.updateUserProperties(userResponse, mobileNumber, loginType)
        CleverTapHelper.updateUserProperties(userResponse, mobileNumber)
    }

    /*
       Common Events
    */

    fun trackPageView(currentPageData: PageData?, previousPageData: PageData?) {
        // The current and previous pages are passed as given to three vendors; CleverTap does not
        // receive page views.
        MixpanelHelper.trackPageView(currentPageData, previousPageData)
        FbHelper.trackPageView(currentPageData, previousPageData)
        GoogleAnalyticsHelper.trackPageView(currentPageData, previousPageData)
    }

    fun trackWebView(
        eventName: String?,
        payload: HashMap<String, Any>? = null
    ) {
        // Only Mixpanel gets web view events, and payload defaults to null when the caller leaves
        // it out.
        MixpanelHelper.trackWebView(eventName, payload)
    }

    fun trackAppInstalled() {
        // App installs are reported to Mixpanel and Google Analytics only.
        MixpanelHelper.trackAppInstalled()
        GoogleAnalyticsHelper.trackAppInstalled()
    }

    fun trackNotificationPermission(granted: Boolean, location: String) {
        MixpanelHelper.trackNotificationPermission(granted, location)
    }

    fun trackPushViewed(context: Context?, bundle: Bundle?) {
        // CleverTap needs the context together with the push bundle to record the impression,
        // while Mixpanel is given only the bundle.
        CleverTapHelper.trackPushImpression(context, bundle)
        MixpanelHelper.trackPushViewed(bundle)
    }

    fun trackPushClicked(context: Context?, bundle: Bundle?) {
        // The click follows the same split as the view: CleverTap receives the context and bundle,
        // Mixpanel only the bundle.
        CleverTapHelper.trackPushClicked(context, bundle)
        MixpanelHelper.trackPushClicked(bundle)
    }

    /*
        Chat Screen Events
     */
    fun trackChatClicked(
        story: Story?,
    ) {
        // Mixpanel logs this under its start-chat method, while Facebook logs it as a chat click.
        MixpanelHelper.trackStartChat(story)
        FbHelper.trackChatClicked(story)
    }

    fun trackLogin(
        loginType: String
    ) {
        // The login type string is passed unchanged to Mixpanel, Facebook and Google Analytics.
        MixpanelHelper.trackLogin(loginType)
        FbHelper.trackLogin(loginType)
        GoogleAnalyticsHelper.trackLogin(loginType)
    }

    fun trackFirstMessage(
        character: Character?,
        story: Story?
    ) {
        MixpanelHelper.trackFirstMessage(character, story)
        FbHelper.trackFirstMessage(character, story)
    }

    fun trackMessageSent(
        character: Character?,
        story: Story?,
        isVoiceNote: Boolean = false
    ) {
        // isVoiceNote defaults to false, so a call that leaves it out is reported as a text
        // message to all three vendors.
        MixpanelHelper.trackMessageSent(character, story, isVoiceNote)
        FbHelper.trackMessageSent(character, story, isVoiceNote)
        GoogleAnalyticsHelper.trackMessageSent(character, story, isVoiceNote)
    }

    fun trackWarningMessage(character: Character?, story: Story?) {
        MixpanelHelper.trackWarningMessage(character, story)
        FbHelper.trackWarningMessage(character, story)
    }

    fun trackPaymentSuccess(
        character: Character?,
        story: Story?,
        response: TransactionResponse?
    ) {
        // Backend payment results go to three vendors. Google Play results go through
        // trackGooglePaymentSuccess instead, which reaches Mixpanel only.
        MixpanelHelper.trackPaymentSuccess(character, story, response)
        FbHelper.trackPaymentSuccess(character, story, response)
        GoogleAnalyticsHelper.trackPaymentSuccess(character, story, response)
    }

    fun trackGooglePaymentSuccess(character: Character?, story: Story?, sku: List<String>?) {
        // Receives the purchased SKU list, which may be null, rather than a TransactionResponse.
        MixpanelHelper.trackGooglePaymentSuccess(character, story, sku)
    }

    fun trackPurchasePending(sku: String) {
        MixpanelHelper.trackPurchasePending(sku)
    }

    fun trackPaymentCancelled(character: Character?, story: Story?) {
        MixpanelHelper.trackPaymentCancelled(character, story)
    }

    fun trackPaymentFailure(reason: String?) {
        // A null reason is replaced with the fixed text "Something went wrong", so Mixpanel never
        // receives a null failure reason.
        MixpanelHelper.trackPaymentFailure(reason ?: "Something went wrong")
    }

    fun trackGooglePaymentFailure(reason: String?) {
        // Uses the same null fallback as trackPaymentFailure, but for Google Play failures.
        MixpanelHelper.trackGooglePaymentFailure(reason ?: "Something went wrong")
    }

    fun trackFreeTrialExpiry(character: Character?, story: Story?) {
        MixpanelHelper.trackFreeTrialExpiry(character, story)
        FbHelper.trackFreeTrialExpiry(character, story)
        GoogleAnalyticsHelper.trackFreeTrialExpiry(character, story)
    }

    fun trackBuyNow(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        // Character, story and product are sent unchanged to Mixpanel, Facebook and Google
        // Analytics.
        MixpanelHelper.trackBuyNow(character, story, product)
        FbHelper.trackBuyNow(character, story, product)
        GoogleAnalyticsHelper.trackBuyNow(character, story, product)
    }

    fun trackAdClicked(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        // Ad clicks and views reach Mixpanel and Facebook. Load failures and free ad passes below
        // reach Mixpanel only.
        MixpanelHelper.trackAdClicked(character, story, product)
        FbHelper.trackAdClicked(character, story, product)
    }

    fun trackAdViewed(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        MixpanelHelper.trackAdViewed(character, story, product)
        FbHelper.trackAdViewed(character, story, product)
    }

    fun trackAdLoadFailed(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        MixpanelHelper.trackAdLoadFailed(character, story, product)
    }

    fun trackFreeAdPass(
        character: Character?,
        story: Story?,
        product: Product?
    ) {
        MixpanelHelper.trackFreeAdPass(character, story, product)
    }

    fun trackNotifyMeClick(story: Story) {
        MixpanelHelper.trackNotifyMeClick(story)
    }

    fun trackAffirmationSwiped(
        manifestCategoryName: String?,
        manifestSubCategory: Manifest?,
        affirmationDescription: String?
    ) {
        MixpanelHelper.trackAffirmationSwiped(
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
        MixpanelHelper.trackAffirmationDoneClick(
            manifestCategoryName,
            manifestSubCategory,
            affirmationDescription
        )
    }

    fun trackImageRequestClicked(
        character: Character?,
        story: Story?
    ) {
        MixpanelHelper.trackImageRequestClicked(character, story)
    }

    fun trackLoginConfig(config: ConfigResponse?) {
        // A null config is dropped without any event, so Mixpanel only ever receives a non-null
        // ConfigResponse.
        if (config != null)
            MixpanelHelper.trackLoginConfig(config)
    }

    fun trackInsufficientBalance(balance: Int, source: String, story: Story?) {
        // The balance and source string go to Mixpanel and Facebook together with the optional
        // story.
        MixpanelHelper.trackInsufficientBalance(balance, source, story)
        FbHelper.trackInsufficientBalance(balance, source, story)
    }

    fun exitChat(
        story: Story?,
        character: Character?,
        chatInitTime: String?,
        totalChatTime: String?
    ) {
        // The parameter order here is story before character, the reverse of most track methods.
        // Swapping arguments at call sites would not compile, because the two types differ. The
        // times are passed as preformatted strings.
        MixpanelHelper.exitChat(story, character, chatInitTime, totalChatTime)
    }

    fun trackUnlockMedia(
        mediaType: MediaType,
        story: Story?,
        character: Character?
    ) {
        // mediaType is non-null, unlike the story and character, so callers must always name what
        // was unlocked.
        MixpanelHelper.trackUnlockMedia(mediaType, story, character)
        FbHelper.trackUnlockMedia(mediaType, story, character)
    }

    fun trackVoiceCallClicked(
        character: Character?,
        story: Story?
    ) {
        MixpanelHelper.trackVoiceCallClicked(character, story)
    }

    fun trackPolicyWarning(
        character: Character?,
        story: Story?
    ) {
        MixpanelHelper.trackPolicyWarning(character, story)
    }

    fun exitCall(
        story: Story?,
        character: Character?,
        callInitTime: String?,
        totalCallTime: String?
    ) {
        // Takes story before character, like exitChat, and passes the call start time and total
        // call time through as strings.
        MixpanelHelper.exitCall(story, character, callInitTime, totalCallTime)
    }

    fun trackRazorPaySuccess() {
        // RazorPay success reaches Mixpanel and Facebook. Failure, below, reaches Mixpanel only
        // and needs a non-null reason.
        MixpanelHelper.trackRazorPaySuccess()
        FbHelper.trackRazorPaySuccess()
    }

    fun trackRazorPayFailure(reason: String) {
        MixpanelHelper.trackRazorPayFailure(reason)
    }

    /* -----------------Server Events----------------*/
    fun trackRewardEarned(rewards: List<Reward>?) {
        // Returns early on a null or empty list, so no vendor records a reward event. After this
        // check the list is smart-cast to non-null.
        if (rewards.isNullOrEmpty())
            return
        MixpanelHelper.trackRewardEarned(rewards)
        FbHelper.trackRewardEarned(rewards)
    }

    fun trackRatings(rating: Int?) {
        // The rating stays nullable all the way to Mixpanel.
        MixpanelHelper.trackAppRating(rating)
    }

    fun trackServerEvent(eventName: String, data: HashMap<String, Any>) {
        // The same HashMap instance is handed first to Mixpanel and then to Google Analytics.
        MixpanelHelper.trackServerEvent(eventName, data)
        GoogleAnalyticsHelper.trackServerEvent(eventName, data)
    }
}
