/*
 * Persists the user profile, one-way flags, audio settings and counters in a single private
 * SharedPreferences file. The profile is stored as a Gson JSON string under one key, and
 * getUserResponse decodes it back. Boolean flags read false until their setter runs, while audio
 * state reads true until written. Counters are read, incremented and written back, and the new
 * value is returned. Every write uses apply(), and clear removes all keys at once.
 */
package com.brarefen.world.models

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

object UserSharedPreferenceManager {
    private const val PREF_NAME = "oker_user_prefs"
    private const val USER_RESPONSE_KEY = "user_response"
    private const val IS_IDENTITY_SET_KEY = "user_identity"
    private const val IS_REGISTERED_FOR_CT_PUSH_KEY = "is_registered_for_ct_push"
    private const val AUDIO_STATE = "audio_state"
    private const val MESSAGE_COUNT = "message_count"
    private const val PAYMENT_COUNT = "payment_count"


    /**
     * Every method reopens the same named file, so all values share one store.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A null response is ignored, which leaves any earlier saved profile in place.
     */
    fun saveUserResponse(context: Context, userResponse: UserResponse?) {
        if (userResponse == null) return
        val gson = Gson()
        val jsonString = gson.toJson(userResponse)
        val sharedPreferences = getSharedPreferences(context)
        sharedPreferences.edit()?.putString(USER_RESPONSE_KEY, jsonString)?.apply()
    }

    /**
     * Returns null when no profile has been saved or after clear. Otherwise Gson rebuilds the
     * object from the stored JSON.
     */
    fun getUserResponse(context: Context): UserResponse? {
        val sharedPreferences = getSharedPreferences(context)
        val jsonString = sharedPreferences.getString(USER_RESPONSE_KEY, null)
        return if (jsonString != null) {
            val gson = Gson()
            gson.fromJson(jsonString, UserResponse::class.java)
        } else {
            null
        }
    }

    /**
     * Only ever writes true, so the flag stays set until clear runs.
     */
    fun userIdentitySet(context: Context) {
        getSharedPreferences(context).edit().putBoolean(IS_IDENTITY_SET_KEY, true).apply()
    }

    fun isUserIdentitySet(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(IS_IDENTITY_SET_KEY, false)
    }

    /**
     * Like the identity flag, this is only reset by clear.
     */
    fun registeredForCtPush(context: Context) {
        getSharedPreferences(context).edit().putBoolean(IS_REGISTERED_FOR_CT_PUSH_KEY, true)
            .apply()
    }

    fun isRegisteredForCtPush(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(IS_REGISTERED_FOR_CT_PUSH_KEY, false)
    }

    fun toggleAudioState(context: Context, state: Boolean) {
        getSharedPreferences(context).edit().putBoolean(AUDIO_STATE, state)
            .apply()
    }

    /**
     * Defaults to true, so audio counts as on before any toggle.
     */
    fun getUserAudioState(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(AUDIO_STATE, true)
    }
    /**
     * Writes the same AUDIO_STATE key as toggleAudioState, so both audio getters always return the
     * same value.
     */
    fun toggleAffirmationAudioState(context: Context, state: Boolean) {
        getSharedPreferences(context).edit().putBoolean(AUDIO_STATE, state)
            .apply()
    }

    fun getUserAffirmationAudioState(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(AUDIO_STATE, true)
    }

    /**
     * Also resets both counters to 0 and all flags to their defaults.
     */
    fun clear(context: Context) {
        getSharedPreferences(context).edit()?.clear()?.apply()
    }

    /**
     * Starting from an empty store, the first call stores and returns 1, and the second call
     * returns 2.
     */
    fun updateMessageCount(context: Context): Int {
        val sharedPrefs = getSharedPreferences(context)
        val currentCount = sharedPrefs.getInt(MESSAGE_COUNT, 0)
        val newCount = currentCount + 1
        sharedPrefs.edit().putInt(MESSAGE_COUNT, newCount)?.apply()
        return newCount
    }

    fun getMessageCount(context: Context): Int {
        return getSharedPreferences(context).getInt(MESSAGE_COUNT, 0)
    }

    /**
     * Same read-increment-write pattern as updateMessageCount, but kept in its own PAYMENT_COUNT
     * key.
     */
    fun updatePaymentCount(context: Context): Int {
        val sharedPrefs = getSharedPreferences(context)
        val currentCount = sharedPrefs.getInt(PAYMENT_COUNT, 0)
        val newCount = currentCount + 1
        sharedPrefs.edit().putInt(PAYMENT_COUNT, newCount)?.apply()
        return newCount
    }

    fun getPaymentCount(context: Context): Int {
        return getSharedPreferences(context).getInt(PAYMENT_COUNT, 0)
    }

}
