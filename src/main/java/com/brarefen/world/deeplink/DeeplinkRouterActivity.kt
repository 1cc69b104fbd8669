package com.brarefen.world.deeplink

import android.os.Bundle
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.analytics.mixpanel.Source

/**
 * This activity is used for external deeplinks and appLinks and can be opened when app is not running
 */
class DeeplinkRouterActivity : WelcomeScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // If another activity is already below this one, route at once, before the base onCreate
        // runs.
        if (!isTaskRoot) {
            onLoginResultSuccess()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onLoginResultSuccess(openDeferredDataActivity: Boolean) {
        // true forwards this intent's data to the home screen.
        openHomeActivity(true, openDeferredDataActivity)
    }

    override fun onLoginResultFailure() {
        finish()
    }

    /**
     * A signed-in user goes on with this intent's link, as from onLoginResultSuccess.
     */
    override fun openMainActivity() {
        onLoginResultSuccess()
    }

    override val entrySource: Source get() = Source.External

    override fun isOrganicAppSession(): Boolean = false
}
