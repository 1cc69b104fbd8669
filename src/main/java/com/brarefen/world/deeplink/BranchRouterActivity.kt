/*
 * Routes an app open through Branch link handling and then into MainActivityV2. In onStart a
 * Branch session is started with the intent's data, and its callback fills in deeplinkPath. On
 * success, deeplinkPath becomes the link's $deeplink_path plus the UTM query from
 * AppEntryDataHelper. On an error, the link is logged and deeplinkPath is left as it is. Both
 * branches, and a successful login result, end in branchDeeplinkFetchSuccess, which opens
 * MainActivityV2 with deeplinkPath as its data and finishes.
 */
package com.brarefen.world.deeplink

import android.content.Intent
import android.net.Uri
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.utils.CrashlyticsLogger
import dagger.hilt.android.AndroidEntryPoint
import io.branch.referral.Branch

@AndroidEntryPoint(WelcomeScreenActivity::class)
/**
 * This activity is used for handling branch deeplinks.
 */
class BranchRouterActivity : Hilt_BranchRouterActivity() {

    /**
     * Holds the target URI that is handed to MainActivityV2. It starts as the base URL and is
     * overwritten by each callback that has referring params.
     */
    private var deeplinkPath: String = "https://www.app.example/"

    override fun onLoginResultSuccess(openDeferredDataActivity: Boolean) {
        branchDeeplinkFetchSuccess(openDeferredDataActivity)
    }

    override fun onLoginResultFailure() {
        finish()
    }

    override fun isOrganicAppSession(): Boolean = false

    override fun showSplashInfinite(): Boolean = true

    /**
     * Empty, so calls to this, openMainActivity or actionOnNotRootTask start nothing from this
     * activity.
     */
    override fun openHomeActivity(addIntentData: Boolean, openDeferredDataActivity: Boolean) {

    }

    override fun openMainActivity() {

    }

    override fun actionOnNotRootTask() {

    }

    override fun onStart() {
        super.onStart()
        // The callback can run more than once on the same instance, which is why the existing
        // value of deeplinkPath is reused as the fallback below.
        Branch.sessionBuilder(this).withCallback { _, referringParams, error ->
            if (error != null) {
                CrashlyticsLogger.addKey(
                    "branch-error-type",
                    "deferred-deeplink"
                )
                CrashlyticsLogger.logException(RuntimeException(error.message))
                // report error and open home activity
                branchDeeplinkFetchSuccess()
            } else if (referringParams != null) {

                val feature: String? = referringParams.feature
                val channel: String? = referringParams.channel
                val campaign: String? = referringParams.campaign
                val tags: ArrayList<String>? = referringParams.tags

                // Uses Branch's $deeplink_path when present; otherwise keeps the current value without
                // its query, which is the default base URL on the first callback.
                val branchDeeplinkPath = referringParams.controlParams.getOrDefault("\$deeplink_path", deeplinkPath.substringBefore('?')) as String
                deeplinkPath = branchDeeplinkPath
                val path = AppEntryDataHelper.initUtmParams(
                    this, feature, channel, campaign, tags, null
                )
                deeplinkPath += (if (deeplinkPath.contains('?')) "&" else "?") + path
                branchDeeplinkFetchSuccess()
            }
        }.withData(intent.data).init()
    }


    /**
     * Opens the main activity with the resolved deeplink unless the user is known to be logged out.
     */
    private fun branchDeeplinkFetchSuccess(openDeferredDataActivity: Boolean = false) {
        // Only an explicit false stops here; a null or true value goes on to open the main screen.
        if (isUserLoggedIn == false)
            return
        val intent = Intent(this@BranchRouterActivity, MainActivityV2::class.java)
        intent.data = Uri.parse(deeplinkPath)
        startActivity(intent)
        finish()
    }
}
