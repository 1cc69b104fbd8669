/*
 * Stand-in for Google Mobile Ads rewarded ads (com.google.android.gms.ads.rewarded, not served).
 * There is no ad server here: RewardedAd.load always answers onAdFailedToLoad on the main thread,
 * so no RewardedAd is ever made.
 */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

abstract class RewardedAd {
    abstract var serverSideVerificationOptions: ServerSideVerificationOptions?
    abstract var fullScreenContentCallback: FullScreenContentCallback?
    abstract fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                loadCallback.onAdFailedToLoad(LoadAdError(3, "No ad to show.", "com.google.android.gms.ads"))
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class ServerSideVerificationOptions private constructor(val customData: String, val userId: String) {
    class Builder {
        private var customData = ""
        private var userId = ""
        fun setCustomData(customData: String) = apply { this.customData = customData }
        fun setUserId(userId: String) = apply { this.userId = userId }
        fun build() = ServerSideVerificationOptions(customData, userId)
    }
}

interface RewardItem
