/*
 * Wraps Firebase Remote Config as one injected instance: init fetches and activates values,
 * signals readiness through a replaying flow, and activates real-time updates as they arrive.
 * getObjectFromJson then decodes a key's string value into a given class with Gson. Callers should
 * wait on configReadyFlow before reading, because reads before the first fetch completes return
 * whatever values were active before it.
 */
package com.brarefen.world.utils.remoteConfig

import android.text.TextUtils
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class RemoteConfigUtil @Inject constructor() {

    // Define keys for each configuration
    val KEY_WELCOME_SCREEN = "welcome_screen"
    val KEY_CHAT_SCREEN = "chat_screen"
    val KEY_IN_APP_REVIEW_CONFIG = "in_app_review_config"
    val KEY_CHARCTERS_SCREEN = "create_character"
    val KEY_REWARDS_SCREEN = "rewards_screen"
    val KEY_POP_UP = "pop_up_config"

    /**
     * Created on first use, so the settings are applied once and every fetch and read goes through
     * this single instance.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        Firebase.remoteConfig.apply {
            val settings = remoteConfigSettings {
                fetchTimeoutInSeconds = 30
                minimumFetchIntervalInSeconds = 3600 // 1 hour
            }
            setConfigSettingsAsync(settings)
        }
    }

    /**
     * A replay of one lets collectors that subscribe after the fetch finishes still receive the
     * signal.
     */
    private val _configReadyFlow = MutableSharedFlow<Unit>(replay = 1)
    val configReadyFlow: SharedFlow<Unit> = _configReadyFlow.asSharedFlow()

    /**
     *  Fetch The Remote Config Values From Remote.
     */
    fun init() {
        // Registers the real-time listener first, so pushed updates are activated as they arrive.
        onConfigUpdate()
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                // A complete listener runs on success or failure, so readiness is signalled even
                // when the fetch fails.
                _configReadyFlow.tryEmit(Unit)
            }
            .addOnFailureListener {
            }
    }

    private fun onConfigUpdate() {
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                // Makes updated values visible to later getObjectFromJson calls, but
                // configReadyFlow does not emit again.
                remoteConfig.activate().addOnCompleteListener {

                }
            }

            override fun onError(error: FirebaseRemoteConfigException) {
            }
        })
    }

    fun <T> getObjectFromJson(key: String, className: Class<T>?): T? {
        val json = remoteConfig.getString(key)

        try {
            // An empty value, such as for an unknown key, skips parsing and returns null.
            if (!TextUtils.isEmpty(json)) {
                return Gson().fromJson(json, className)
            }
        } catch (e: Exception) {
            // Malformed JSON falls through to null
        }
        return null
    }
}
