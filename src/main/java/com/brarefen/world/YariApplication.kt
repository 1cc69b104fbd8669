/*
 * Sets up process-wide services at app start: Hilt injection, a session manager fed activity
 * lifecycle events, remote config, app state, analytics when the build enables it, Branch, and ads
 * off the main thread.
 */
package com.brarefen.world

import android.app.Application
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.google.android.gms.ads.MobileAds
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.branch.BranchHelper
import com.brarefen.world.analytics.clevertap.CleverTapHelper
import com.brarefen.world.analytics.facebook.FbHelper
import com.brarefen.world.analytics.mixpanel.MixpanelHelper
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import dagger.hilt.android.HiltAndroidApp
import io.branch.referral.Branch
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class YariApplication : Hilt_YariApplication() {

    @Inject lateinit var heartbeatManager: SessionManager

    @Inject lateinit var remoteConfigUtil: RemoteConfigUtil

    override fun onCreate() {
        // Runs before super.onCreate(), so it must not touch the injected fields, which Hilt fills
        // in there.
        ActivityLifecycleCallback.register(this)
        super.onCreate()
        // Needs heartbeatManager injected, so it must follow super.onCreate(); SessionManager has
        // to implement ActivityLifecycleCallbacks.
        registerActivityLifecycleCallbacks(heartbeatManager)
        remoteConfigUtil.init()
        AppState.init(this)
        if (BuildConfig.ANALYTICS_ENABLED) {
            BranchHelper.context = { this }
            CleverTapHelper.context = { this }
            MixpanelHelper.context = { this }
            FbHelper.context = { this }
            AnalyticsHelper.initAnalytics(this)
        }
        // Initialize the Branch object
        Branch.getAutoInstance(this)

        initGoogleAdSdk()
    }

    private fun initGoogleAdSdk() {
        // Uses an IO-dispatched scope so ad SDK setup doesn't block onCreate; the scope is neither
        // kept nor cancelled.
        CoroutineScope(Dispatchers.IO).launch { MobileAds.initialize(this@YariApplication) }
    }
}
