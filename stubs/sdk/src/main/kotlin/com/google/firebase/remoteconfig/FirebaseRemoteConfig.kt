/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). There is
 * no config server here: values are the app's own defaults, read from the JSON object in its asset
 * remote_config_defaults.json (a value that is a JSON string is returned as that string, any other
 * value as its JSON text). fetchAndActivate completes successfully; no real-time update arrives.
 * Like the real one it belongs to the default FirebaseApp, so getInstance initializes that app
 * from the app's resources when nothing has yet (on a device Firebase's init provider does it
 * first; Robolectric runs no content provider).
 */
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.gson.JsonParser
import java.io.FileNotFoundException

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val values: Map<String, String> by lazy {
        try {
            context.assets.open(DEFAULTS_ASSET).bufferedReader().use { reader ->
                JsonParser.parseReader(reader).asJsonObject.entrySet().associate { (key, value) ->
                    key to if (value.isJsonPrimitive && value.asJsonPrimitive.isString) value.asString else value.toString()
                }
            }
        } catch (e: FileNotFoundException) {
            emptyMap()
        }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(true)

    fun activate(): Task<Boolean> = Tasks.forResult(false)

    /** No server pushes updates here, so the listener is never called. */
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {}

    /** "" for a key without a value, as the real SDK answers. */
    fun getString(key: String): String = values[key] ?: ""

    companion object {
        private const val DEFAULTS_ASSET = "remote_config_defaults.json"

        private var instance: FirebaseRemoteConfig? = null

        /** One instance per application, so each Robolectric test's application starts afresh. */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = synchronized(this) {
            val context = applicationContext()
            if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
            instance?.takeIf { it.context === context } ?: FirebaseRemoteConfig(context).also { instance = it }
        }

        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    }
}

class FirebaseRemoteConfigSettings(val fetchTimeoutInSeconds: Long, val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var fetchTimeoutInSeconds: Long = 60
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60
        fun build() = FirebaseRemoteConfigSettings(fetchTimeoutInSeconds, minimumFetchIntervalInSeconds)
    }
}

interface ConfigUpdate

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
