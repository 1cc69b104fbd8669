/*
 * Sends user identity, profile fields and push registration to the CleverTap SDK, and reports push
 * views and clicks. Methods without a Context argument read it from the context provider, which
 * must be assigned first; until then, or while it returns null, they do nothing. Push registration
 * runs from a Firebase token fetch into the two-argument overload.
 */
package com.brarefen.world.analytics.clevertap

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.FirebaseMessaging
import com.brarefen.world.models.UserResponse
import com.brarefen.world.models.UserSharedPreferenceManager

object CleverTapHelper {
    var context: (() -> Context?)? = null

    /**
     * Registers only when both context and a non-blank token are present, and calls
     * registeredForCtPush even if no CleverTap instance is returned.
     */
    fun registerForPush(context: Context?, fcmId: String?) {
        context?.let { c ->
            fcmId?.takeIf { it.isNotBlank() }?.let { id ->
                CleverTapAPI.getDefaultInstance(c)?.pushFcmRegistrationId(id, true)
                UserSharedPreferenceManager.registeredForCtPush(c)
            }
        }
    }

    fun registerForPush(context: Context?) {
        // The listener runs asynchronously; a failed task or an empty token ends it without
        // registering.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) return@addOnCompleteListener

            if (TextUtils.isEmpty(task.result)) {
                return@addOnCompleteListener
            }
            registerForPush(context, task.result)
        }
    }

    fun identify(userId: String) {
        val userMap: MutableMap<String, Any> = HashMap()
        // Opts the user into push and out of email, SMS and WhatsApp at login.
        userMap["Identity"] = userId
        userMap["MSG-email"] = false
        userMap["MSG-push"] = true
        userMap["MSG-sms"] = false
        userMap["MSG-whatsapp"] = false
        context?.invoke()?.let { CleverTapAPI.getDefaultInstance(it)?.onUserLogin(userMap) }
    }

    fun updateUserProperties(userResponse: UserResponse?, mobileNumber: String?) {
        val updates: MutableMap<String, Any> = HashMap()
        updates["MSG-push"] = true
        mobileNumber?.let {
            // For example, 9876543210 is sent as +919876543210.
            updates["Phone"] = "+91$it"
        }
        userResponse?.let {
            updates["Name"] = it.name ?: ""
        }
        context?.invoke()?.let { CleverTapAPI.getDefaultInstance(it)?.pushProfile(updates) }
    }

    fun registerForPush() {
        val updates: MutableMap<String, Any> = HashMap()
        updates["MSG-push"] = true
        context?.invoke()?.let { CleverTapAPI.getDefaultInstance(it)?.pushProfile(updates) }
    }

    fun trackPushImpression(context: Context?, bundle: Bundle?) {
        CleverTapAPI.getDefaultInstance(context)?.pushNotificationViewedEvent(bundle)
    }

    fun trackPushClicked(context: Context?, bundle: Bundle?) {
        CleverTapAPI.getDefaultInstance(context)?.pushNotificationClickedEvent(bundle)
    }
}
