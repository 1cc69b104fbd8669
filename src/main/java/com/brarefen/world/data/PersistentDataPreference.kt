/*
 * Keeps app-wide flags, counters, timestamps and JSON blobs in one private SharedPreferences file,
 * which every method looks up again through getSharedPreferences. Writes go through apply(), so
 * later reads in the same process see them at once, while the disk write happens in the
 * background. Several methods read a value and then write it back: fetchDeferredData turns off a
 * one-time flag, getDeferredUrl clears the URL after reading it, trackFreeTrialExpiry adds ids to
 * a Gson-serialized map, and showRatingPopUp checks the capped message counter against its own
 * shown-count.
 */
package com.brarefen.world.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brarefen.world.analytics.PageData
import com.brarefen.world.utils.toHashMap

/**
 * Save data to shared preferences with the assumption that this data should live even after device
 * restarts.
 */

object PersistentDataPreference {
    /**
     * Every key below is stored under this single file name, so renaming it leaves earlier stored
     * values unreachable.
     */
    private const val PREF_NAME = "yari_persistent_prefs"
    private const val UTM_PARAMS_KEY = "utm_params"
    private const val APP_INSTALLED_KEY = "app_installed"
    private const val ENTRY_PAGE_DATA_KEY = "entry_page_data"
    private const val ADID_KEY = "advertising_id"
    private const val DEFERRED_DATA = "deferred_data"
    private const val FETCH_DEFERRED_DATA = "fetch_deferred_data"
    private const val FIRST_MESSAGE_KEY = "first_message"
    private const val FIRST_MESSAGE_TIMESTAMP_KEY = "first_message_timestamp"
    private const val FREE_TRIAL_KEY = "free_trial_character_key"
    private const val IN_APP_INVOKED = "invoke_in_app_review_flow_count"
    private const val RATING_POPUP_COUNT = "rating_pop_up_count"
    private const val NOTIFICATION_POPUP_INVOKED = "notification_popup_invoked"
    private const val MESSAGE_COUNT = "message_count"
    private const val LAST_ONLINE_TIMESTAMP = "last_online_timestamp"
    private const val EVENT_REWARDS_MODAL_KEY = "event_based_rewards_claimed"

    /**
     * Android caches the instance per name, so calling this in every method returns the same
     * object.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Save raw query. It is parsed into a hashmap when read using [getUtmParams]
     */
    fun saveUtmQuery(
        context: Context,
        utmQuery: String?
    ) {
        // A null query is ignored, so an earlier stored query is kept rather than erased.
        if (utmQuery == null) return
        val sharedPreferences = getSharedPreferences(context)
        sharedPreferences.edit().putString(UTM_PARAMS_KEY, utmQuery).apply()

    }

    fun getUtmParams(context: Context): HashMap<String, String> {
        val sharedPreferences = getSharedPreferences(context)
        // A missing key becomes "", which the overload below turns into an empty map.
        val query = sharedPreferences.getString(UTM_PARAMS_KEY, "") ?: ""
        return getUtmParams(query)
    }

    /**
     * Example: "utm_source=a&utm_medium=b&x=1" keeps utm_source=a and utm_medium=b, then adds the
     * other four keys as "not_available". Pieces with zero or several "=" are dropped, keys
     * without the utm_ prefix are dropped, a repeated key keeps its last value, and values are not
     * URL-decoded.
     */
    fun getUtmParams(query: String?): HashMap<String, String> {
        val queryParam = query ?: ""
        if (queryParam.isBlank()) return hashMapOf()
        val utmData =
            queryParam.split("&")
                .map { it.split("=") }
                .filter { it.size == 2 && it[0].startsWith("utm_") }
                .associate { it[0] to it[1] }
                .toHashMap()
        // Padding happens only when at least one utm_ pair was parsed, so a query with no UTM data
        // still returns an empty map.
        if (utmData.size > 0) {
            // The logic assumes if any one of value is found then all other must also be present
            val mandatoryUtms = mapOf(
                "utm_content" to "not_available",
                "utm_source" to "not_available",
                "utm_medium" to "not_available",
                "utm_campaign" to "not_available",
                "utm_term" to "not_available",
                "utm_country" to "not_available"
            )
            // Values that were parsed are kept; only the mandatory keys that are absent get the
            // placeholder.
            val unavailableKeys = mandatoryUtms.filterKeys { !utmData.containsKey(it) }
            utmData.putAll(unavailableKeys)
        }
        return utmData
    }

    /**
     * This method used to save app open data
     */
    fun updateAppInstalled(context: Context) {
        val sharedPreferences = getSharedPreferences(context)
        sharedPreferences.edit().putBoolean(APP_INSTALLED_KEY, true).apply()
    }

    /**
     * Returns false until updateAppInstalled has run once for this preference file.
     */
    fun trackAppInstalled(context: Context): Boolean {
        val sharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getBoolean(APP_INSTALLED_KEY, false)
    }

    /**
     * Save the data that was entering screen.
     */
    fun saveEntryPageData(context: Context, pageData: PageData) {
        val sharedPrefs = getSharedPreferences(context)
        sharedPrefs.edit().apply {
            // The whole PageData is stored as Gson JSON; getEntryPageData parses it back with the
            // same class.
            putString(ENTRY_PAGE_DATA_KEY, Gson().toJson(pageData))
            apply()
        }
    }

    fun getEntryPageData(context: Context): PageData? {
        val sharedPrefs = getSharedPreferences(context)
        val gson = Gson()
        // The null default separates "never saved" from a saved value.
        val json = sharedPrefs.getString(ENTRY_PAGE_DATA_KEY, null)
        return if (json != null) {
            gson.fromJson(json, PageData::class.java)
        } else {
            null
        }
    }
    fun setAdId(context: Context, id : String){
        val sharedPreferences = getSharedPreferences(context)
        sharedPreferences.edit().putString(ADID_KEY, id).apply()
    }
    fun getAdId(context: Context) : String? {
        val sharedPreferences = getSharedPreferences(context)
        // Returns "" when no id has been stored yet, because that is the default passed here.
        return sharedPreferences.getString(ADID_KEY,"")
    }

    /**
     * For first app launch after installation we need to fetch deferred url data.
     * But this should be done only once.So provide a flag to disable this.
     */
    private fun updateDeferredFetch(context: Context) {
        val shared = getSharedPreferences(context)
        shared.edit().putBoolean(FETCH_DEFERRED_DATA, false).apply()
    }
    /**
     * The first call sees the default true, stores false and returns true. Every later call
     * returns false until the app's data is cleared.
     */
    fun fetchDeferredData(context: Context): Boolean {
        val shared = getSharedPreferences(context)
        val isFetch =  shared.getBoolean(FETCH_DEFERRED_DATA, true)
        if(isFetch) {
            updateDeferredFetch(context)
        } else {
            return false
        }
        return true
    }

    fun setDeferredUrl(context: Context, url: String) {
        val shared = getSharedPreferences(context)
        shared.edit().putString(DEFERRED_DATA, url).apply()
    }

    /**
     * By default the stored URL is overwritten with "" after it is read, so a second call returns
     * "". Pass clear = false to read it without clearing.
     */
    fun getDeferredUrl(context: Context, clear : Boolean = true) : String? {
        val shared = getSharedPreferences(context)
        val data = shared.getString(DEFERRED_DATA,"")
        if(clear) setDeferredUrl(context,"")
        return data
    }

    fun hasSentFirstMessage(context: Context): Boolean {
        val shared = getSharedPreferences(context)
        return shared.getBoolean(FIRST_MESSAGE_KEY, false)
    }

    /**
     * The flag and its timestamp are written through one editor, so both are applied together.
     */
    fun setFirstMessageSent(context: Context) {
        val shared = getSharedPreferences(context)
        shared.edit().putBoolean(FIRST_MESSAGE_KEY, true)
            .putLong(FIRST_MESSAGE_TIMESTAMP_KEY, System.currentTimeMillis())
            .apply()
    }

    private fun saveExpiryId(context: Context, relationshipId: String?) {
        if (relationshipId == null) return
        val sharedPrefs = getSharedPreferences(context)
        val editor = sharedPrefs.edit()
        // The whole map is read, the id is added, and the full JSON is written back under one key.
        val data = getChatExpiryData(context)
        data[relationshipId] = true
        editor?.putString(FREE_TRIAL_KEY, Gson().toJson(data))
        editor?.apply()
    }

    /**
     * @return true if not tracked
     */
    fun trackFreeTrialExpiry(context: Context?, relationshipId: String?): Boolean {
        // A missing context or id counts as untracked: the method returns true and saves nothing.
        if (relationshipId == null || context == null) return true
        val data = getChatExpiryData(context)
        val isTracked = data.containsKey(relationshipId)
        // The first call for an id records it and returns true; later calls for the same id return
        // false.
        if (!isTracked) saveExpiryId(context, relationshipId)
        return !isTracked
    }

    private fun getChatExpiryData(context: Context): HashMap<String, Boolean> {
        val sharedPref = getSharedPreferences(context)
        val json = sharedPref.getString(FREE_TRIAL_KEY, null)
        // A TypeToken is needed because Gson cannot recover the map's generic types from a plain
        // class.
        val type = object : TypeToken<HashMap<String, Boolean?>?>() {}.type
        return if (json != null) {
            Gson().fromJson<HashMap<String, Boolean>>(json, type)!!
        } else {
            HashMap()
        }
    }

    /**
     * Returns true while the count is 0 to 3, so it turns false only after four setInAppInvoked
     * calls.
     */
    fun invokeAppReview(context: Context): Boolean {
        val sharedPref = getSharedPreferences(context)
        val count = sharedPref.getInt(IN_APP_INVOKED, 0)
        return count <= 3

    }

    fun setInAppInvoked(context: Context) {
        val sharedPref = getSharedPreferences(context)
        val count = sharedPref.getInt(IN_APP_INVOKED, 0)
        // Increments the same counter that invokeAppReview compares against 3.
        sharedPref.edit()?.putInt(IN_APP_INVOKED, count + 1)?.apply()
    }

    fun getNotificationPopupCount(context: Context): Int {
        val sharedPref = getSharedPreferences(context)
        return sharedPref.getInt(NOTIFICATION_POPUP_INVOKED, 0)
    }

    /**
     * Each call raises the count that getNotificationPopupCount returns, with no upper cap.
     */
    fun updateNotificationPopupInvoked(context: Context) {
        val sharedPref = getSharedPreferences(context)
        val count = sharedPref.getInt(NOTIFICATION_POPUP_INVOKED, 0)
        sharedPref.edit()?.putInt(NOTIFICATION_POPUP_INVOKED, count + 1)?.apply()

    }

    fun updateMessageCount(context: Context) {
        val sharedPref = getSharedPreferences(context)
        val count = sharedPref.getInt(MESSAGE_COUNT, 0)
        // The counter stops at 10: from 10, count + 1 is 11, so it returns early. A messageLimit
        // above 10 can therefore never be reached in showRatingPopUp.
        if (count + 1 > 10) return
        sharedPref.edit()?.putInt(MESSAGE_COUNT, count + 1)?.apply()
    }

    /**
     * Example: messageLimit 5, maxLimit 2, messageCount 6. The first call with ratingCount 0
     * returns true and stores 1, the next stores 2, and calls after that return false.
     */
    fun showRatingPopUp(context: Context, messageLimit: Int, maxLimit: Int): Boolean {
        val sharedPref = getSharedPreferences(context)
        val ratingCount = sharedPref.getInt(RATING_POPUP_COUNT, 0)
        val messageCount = sharedPref.getInt(MESSAGE_COUNT, 0)
        val showPopup = messageLimit <= messageCount && ratingCount < maxLimit
        if (showPopup) {
            sharedPref.edit()?.putInt(RATING_POPUP_COUNT, ratingCount + 1)?.apply()
        }
        return showPopup
    }


    fun disableRatingPopup(context: Context) {
        val sharedPref = getSharedPreferences(context)
        // Integer.MAX_VALUE makes ratingCount < maxLimit false for any int maxLimit, so the popup
        // stops showing.
        sharedPref.edit()?.putInt(RATING_POPUP_COUNT, Integer.MAX_VALUE)?.apply()
    }

    fun updateLastOnlineTimestamp(context: Context) {
        val sharedPref = getSharedPreferences(context)
        sharedPref.edit()?.putLong(LAST_ONLINE_TIMESTAMP,System.currentTimeMillis())?.apply()
    }

    /**
     * 0 means the timestamp was never set or was reset by clearCharacterOnlineTimestamp.
     */
    fun getLastOnlineTimeStamp(context: Context): Long {
        val sharedPref = getSharedPreferences(context)
        return sharedPref.getLong(LAST_ONLINE_TIMESTAMP,0L)
    }


    fun clearCharacterOnlineTimestamp(context: Context) {
        val sharedPref = getSharedPreferences(context)
        // Stores 0, the same value getLastOnlineTimeStamp returns when nothing was ever saved.
        sharedPref.edit()?.putLong(LAST_ONLINE_TIMESTAMP,0L)?.apply()
    }
}
