/*
 * Wraps Firebase Crashlytics for error reports tied to the signed-in user. initRefId passes the
 * stored user id through md5() and sets the result as the Crashlytics user id. Each logged
 * exception first attaches that id as a custom key. Every call goes through getInstance, which
 * gives null if Crashlytics can't be obtained, and logging then does nothing.
 */
package com.brarefen.world.utils

import android.content.Context

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.brarefen.world.models.UserSharedPreferenceManager

object CrashlyticsLogger {
    var refId: String? = ""

    fun initRefId(context: Context) {
        // Runs only while no id is set. A missing user leaves refId null, so a later call tries
        // again.
        if (refId.isNullOrBlank()) {
            val userResponse = UserSharedPreferenceManager.getUserResponse(context)
            refId = userResponse?.userId?.md5()
            getInstance()?.setUserId(refId ?: "")
        }
    }

    private fun getInstance(): FirebaseCrashlytics? {
        return try {
            Firebase.crashlytics
        } catch (e: Exception) {
            null
        }
    }

    fun logException(t: Throwable) {
        setRefId()
        getInstance()?.recordException(t)
    }

    /**
     * Values of any other type, null included, are ignored without notice.
     */
    fun addKey(key: String, value: Any?) {
        when (value) {
            is String -> getInstance()?.setCustomKey(key, value)
            is Int -> getInstance()?.setCustomKey(key, value)
            is Boolean -> getInstance()?.setCustomKey(key, value)
            is Float -> getInstance()?.setCustomKey(key, value)
            is Double -> getInstance()?.setCustomKey(key, value)
            is Long -> getInstance()?.setCustomKey(key, value)
        }
    }

    fun logException(t: Throwable, errorTitle: String?, errorPath: String? = "") {
        if (errorTitle.isNullOrBlank()) {
            logException(t)
        } else {
            // This extra frame puts errorTitle in the method-name slot and errorPath in the
            // file-name slot, so the title shows as the top frame of the reported trace.
            val e = StackTraceElement("", errorTitle, errorPath ?: "", -1)
            val originalStackTrace = t.stackTrace
            val modifiedStackTrace = arrayOfNulls<StackTraceElement>(originalStackTrace.size + 1)
            modifiedStackTrace[0] = e
            try {
                System.arraycopy(
                    originalStackTrace,
                    0,
                    modifiedStackTrace,
                    1,
                    originalStackTrace.size
                )
            } catch (_: Exception) {
            }

            // Every slot is filled by now, so the cast holds. This changes the caller's Throwable,
            // and logging the same one twice adds two title frames.
            @Suppress("UNCHECKED_CAST")
            t.stackTrace = modifiedStackTrace as Array<StackTraceElement>
            logException(t)
        }
    }

    fun setRefId() {
        refId?.ifBlank { null }?.let {
            addKey("errorReferenceId", it)
        }
    }

    /**
     * Resetting to an empty string lets initRefId compute a fresh id for the next user.
     */
    fun clearUserId() {
        refId = ""
        getInstance()?.setUserId("")
    }
}
