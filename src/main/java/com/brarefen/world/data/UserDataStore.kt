/*
 * Keeps the user's mobile number, login status and country in the Preferences DataStore reached
 * through context.dataStore. Each value is read as one snapshot taken with first from a Flow
 * mapped over the stored preferences, and written in its own edit transaction. The text setters
 * skip null or blank input, so a stored value is never replaced by an empty one. After
 * clearAllData, the getters return "" and LoginPending.
 */
package com.brarefen.world.data

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class UserDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val mobileNo = stringPreferencesKey("mob_no")
    private val loginStatusKey = stringPreferencesKey("login_status")
    private val country = stringPreferencesKey("country")

    private val mobileNoFlow: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[mobileNo]
    }

    private val loginStatusFlow: Flow<LoginStatus> = context.dataStore.data.map { preferences ->
        val statusString = preferences[loginStatusKey]
        if (statusString != null) {
            // valueOf throws IllegalArgumentException for a string that names no LoginStatus
            // constant. saveLoginStatus stores status.name, so any value it wrote reads back
            // correctly.
            LoginStatus.valueOf(statusString)
        } else {
            LoginStatus.LoginPending
        }
    }

    private val countryFlow: Flow<String?> = context.dataStore.data.map { preferences ->
        preferences[country]
    }

    suspend fun getMobileNumber(): String {
        // A missing key maps to null in the flow, and null becomes an empty string here.
        return mobileNoFlow.first() ?: ""
    }

    suspend fun saveMobileNumber(mobileNumber: String?) {
        // For example, "  " is blank, so no edit runs and the earlier number stays.
        mobileNumber?.let { notNullMobileNo ->
            if (notNullMobileNo.isNotBlank()) {
                context.dataStore.edit { preferences ->
                    preferences[mobileNo] = notNullMobileNo
                }
            }
        }
    }

    suspend fun getLoginStatus(): LoginStatus {
        // A missing key already yields LoginPending inside loginStatusFlow, so this elvis applies
        // only if the flow ends without emitting.
        return loginStatusFlow.firstOrNull() ?: LoginStatus.LoginPending
    }

    suspend fun saveLoginStatus(status: LoginStatus) {
        context.dataStore.edit { preferences ->
            preferences[loginStatusKey] = status.name
        }
    }

    suspend fun getCountry(): String {
        return countryFlow.first() ?: ""
    }

    suspend fun saveCountry(userCountry: String?) {
        userCountry?.let { notNullCountry ->
            if (notNullCountry.isNotBlank()) {
                context.dataStore.edit { preferences ->
                    preferences[country] = notNullCountry
                }
            }
        }
    }

    suspend fun clearAllData() {
        // clear empties the whole preferences store, including any keys besides the three declared
        // here.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

}
