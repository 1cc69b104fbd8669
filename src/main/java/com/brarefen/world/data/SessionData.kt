package com.brarefen.world.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.brarefen.world.models.OtpData
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Manages storage of authentication tokens and session identifiers
 * using Android's DataStore.
 */
class SessionData(
    @ApplicationContext private val context: Context
) {
    private var listener: TokenUpdateListener? = null

    // DataStore keys for session-related preferences
    private val authTokenKey = stringPreferencesKey("auth_token")
    private val refreshTokenKey = stringPreferencesKey("refresh_token")
    private val sessionIdKey = stringPreferencesKey("session_id")

    // Reactive flows for each preference
    private val authTokenFlow: Flow<String?> =
        context.dataStore.data.map { preferences -> preferences[authTokenKey] }
    private val refreshTokenFlow: Flow<String?> =
        context.dataStore.data.map { preferences -> preferences[refreshTokenKey] }
    private val sessionIdFlow: Flow<String?> =
        context.dataStore.data.map { preferences -> preferences[sessionIdKey] }

    /**
     * Retrieves authentication token without "Bearer" prefix.
     * @return Auth token string or empty string if not found
     */
    suspend fun getAuthTokenWithoutBearer(): String {
        // Only the exact prefix "Bearer " is stripped: "Bearer abc" gives "abc", while "bearer
        // abc" is returned unchanged.
        return authTokenFlow.first().orEmpty().removePrefix("Bearer ")
    }

    /**
     * Retrieves full authentication token including Bearer prefix.
     */
    suspend fun getAuthToken(): String {
        return authTokenFlow.first().orEmpty()
    }

    /**
     * Retrieves current refresh token
     */
    suspend fun getRefreshToken(): String {
        return refreshTokenFlow.first().orEmpty()
    }

    /**
     * Retrieves current session identifier
     */
    suspend fun getSessionId(): String {
        return sessionIdFlow.first().orEmpty()
    }

    /**
     * Stores OTP verification tokens and, if requested, notifies the listener.
     * @param session Session tokens to store; nothing happens when null
     */
    suspend fun saveTokens(session: OtpData?, initHeartBeat: Boolean = true) {
        if (session == null) return

        // Both tokens are written in one edit, so readers never see a new auth token paired with
        // an old refresh token.
        context.dataStore.edit { preferences ->
            preferences[authTokenKey] = session.getBearerToken()
            // A null refresh token is stored as "", so getRefreshToken returns "" whether the
            // token was never saved or saved as null.
            preferences[refreshTokenKey] = session.refreshToken ?: ""
        }
        if (initHeartBeat) {
            // The listener runs only after the edit above has finished, and receives accessToken
            // rather than the stored bearerToken; with no listener set, nothing is notified.
            listener?.onTokenSaved(session.accessToken.orEmpty())
        }
    }

    /**
     * Stores session identifier unless it is null or blank
     */
    suspend fun saveSessionId(sessionId: String?) {
        // A null or blank ID leaves any previously saved ID in place.
        if (sessionId.isNullOrBlank()) return

        context.dataStore.edit { preferences ->
            preferences[sessionIdKey] = sessionId
        }
    }

    /**
     * Wipes all session data from storage
     */
    suspend fun clearAllData() {
        // This removes every key in this DataStore, not only the three declared here.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setListener(listener: TokenUpdateListener) {
        this.listener = listener
    }
}
