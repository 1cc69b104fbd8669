/*
 * Stand-in for the Branch deep-linking SDK (io.branch.sdk.android:library). The real one needs a
 * Branch key and its server, and its session start fails on the JVM (its optional store-referrer
 * classes are not served). There is no Branch server here, so a session start answers as the real
 * SDK does offline: the callback gets a BranchError, on the main thread.
 */
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

class Branch private constructor() {

    fun interface BranchUniversalReferralInitListener {
        fun onInitFinished(branchUniversalObject: BranchUniversalObject?, linkProperties: LinkProperties?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchUniversalReferralInitListener? = null

        fun withCallback(callback: BranchUniversalReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = this

        fun init() {
            val callback = callback ?: return
            Handler(Looper.getMainLooper()).post {
                callback.onInitFinished(null, null, BranchError("Trouble initializing Branch. Branch API not reachable."))
            }
        }
    }

    companion object {
        private val instance = Branch()

        @JvmStatic
        fun getAutoInstance(context: Context): Branch = instance

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}

class BranchError(val message: String)
