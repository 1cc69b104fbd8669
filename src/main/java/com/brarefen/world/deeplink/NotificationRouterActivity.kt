/*
 * Opens the app from push notifications, sending each path that reaches openHomeActivity through a
 * push-click analytics event first. openMainActivity and onLoginResultSuccess both lead into
 * openHomeActivity with the intent data attached, and a failed login just closes the activity.
 */
package com.brarefen.world.deeplink

import android.os.Bundle
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.mixpanel.Source

/**
 * This activity is used for opening the app from push notifications
 */
class NotificationRouterActivity : WelcomeScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // When another activity is already below this one in the task, the home screen is opened
        // at once, before super.onCreate runs.
        if (!isTaskRoot) {
            onLoginResultSuccess()
        }
        super.onCreate(savedInstanceState)
    }

    override val entrySource: Source get() = Source.Push

    override fun onLoginResultSuccess(openDeferredDataActivity: Boolean) {
        openHomeActivity(true, openDeferredDataActivity)
    }

    override fun onLoginResultFailure() {
        finish()
    }

    override fun openHomeActivity(addIntentData: Boolean, openDeferredDataActivity: Boolean) {
        // Push-click tracking runs only when the intent carries extras, and always before the base
        // class opens the home screen.
        intent.extras?.let {
            AnalyticsHelper.trackPushClicked(this, it)
        }
        super.openHomeActivity(addIntentData, openDeferredDataActivity)
    }

    override fun openMainActivity() {
        openHomeActivity(true)
    }

    override fun isOrganicAppSession(): Boolean = false
}
