/*
 * Holds app-entry tracking state for the process and feeds UTM attribution and the entry source
 * into MixpanelHelper. setUpTracking sets the entry source, loads stored UTM parameters and logs a
 * "welcome" page through PageTracker. UTM parameters can come from stored preferences, from a
 * query string, or from separate campaign fields that are joined into a query, saved and applied.
 */
package com.brarefen.world.analytics

import android.content.Context
import com.brarefen.world.analytics.mixpanel.MixpanelHelper
import com.brarefen.world.analytics.mixpanel.Source
import com.brarefen.world.data.PersistentDataPreference

object AppEntryDataHelper {
    private var sessionId: String? = null
    private var userId: String? = null
    private var sessionCount: Int? = null
    private var entrySource: Source? = null
    private var pageSource: PageSource? = null
    private var entryPageData: PageData? = null

    var utmParams: HashMap<String, String>? = null

    fun setUpTracking(context: Context, source: Source) {
        MixpanelHelper.setEntrySource(source)
        initUtmParams(context)
        PageTracker.trackPageNavigation(PageData(type = "welcome"), true)
    }

    fun initUtmParams(context: Context) {
        MixpanelHelper.utmParams = PersistentDataPreference.getUtmParams(context)
    }

    fun initUtmParams(query: String?) {
        MixpanelHelper.utmParams = PersistentDataPreference.getUtmParams(query)
    }

    fun initUtmParams(
        context: Context,
        utmMedium: String?,
        utmSource: String?,
        utmCampaign: String?,
        utmContent: List<String>?,
        utmTerm: String?
    ): String {
        val utmContentString: String = utmContent?.joinToString(",").orEmpty()
        // Blank fields are skipped and values are added without URL encoding. For example, medium
        // "email", campaign "" and content ["a","b"] give "utm_medium=email&utm_content=a,b".
        val query: String? = buildList<String> {
            utmMedium?.takeIf { it.isNotEmpty() }?.let { add("utm_medium=$utmMedium") }
            utmSource?.takeIf { it.isNotEmpty() }?.let { add("utm_source=$utmSource") }
            utmCampaign?.takeIf { it.isNotEmpty() }?.let { add("utm_campaign=$utmCampaign") }
            utmContentString.takeIf { it.isNotEmpty() }?.let { add("utm_content=$utmContentString") }
            utmTerm?.takeIf { it.isNotEmpty() }?.let { add("utm_term=$utmTerm") }
        }.takeIf { it.isNotEmpty() }?.joinToString("&")?.takeIf { it.isNotBlank() }

        // Only a non-empty query is applied to MixpanelHelper and then saved. When every field is
        // empty, nothing is stored and "" is returned.
        query?.let {
            initUtmParams(it)
            PersistentDataPreference.saveUtmQuery(context, it)
        }

        return query ?: ""
    }

    fun updateSessionData(newSessionId: String?, newUserId: String?) {
        // The stored session id changes only when it differs from the current one. Passing null
        // clears it.
        if (newSessionId != sessionId) {
            sessionId = newSessionId
        }
    }

    fun setEntrySource(entrySource: Source) {
        // The first call wins, and later entry sources are ignored for the life of the process.
        if (this.entrySource == null) {
            this.entrySource = entrySource
        }
    }

    fun initPageSource(pageSource: PageSource) {
        this.pageSource = pageSource
    }

    fun fetchAndResetPageSource(): String? {
        // Hands out the pending page source as text once and then clears it, so a second call
        // returns null until initPageSource runs again.
        val tempPageSource = pageSource?.toString()
        pageSource = null
        return tempPageSource
    }

    fun initAdvertisementId(advertisementId: String?) {
        MixpanelHelper.registerDeviceId(advertisementId)
    }
}
