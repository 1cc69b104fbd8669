/*
 * Tests the notification permission prompt and push handling on MainActivityV2 and
 * MyFirebaseMessagingService. answerPrompt plays the user's answer to the POST_NOTIFICATIONS
 * request the activity last made. modalShown reads mainViewModel's showNotificationModal, and
 * between the two calls the tests step the popup count kept in PersistentDataPreference. The push
 * test builds a RemoteMessage and hands it to a created service, then launches the posted
 * notification's tap intent and follows it to MainActivityV2.
 */
package com.brarefen.world.main

import com.brarefen.world.offMain
import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.deeplink.NotificationRouterActivity
import com.brarefen.world.push.MyFirebaseMessagingService
import com.brarefen.world.stories.idleUntil
import com.brarefen.world.stories.signInAsGuest
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The notification prompt, its channels, the in-app notification modal and push messages. */
@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    // drives the app\'s compose frames, so endless animations don\'t keep the looper busy
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter rather than a stored value, so each use fetches the manager again.
     */
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    @Before fun guest() = signInAsGuest(app)

    private fun answerPrompt(scenario: ActivityScenario<MainActivityV2>, granted: Boolean) = scenario.onActivity {
        // Robolectric records the permission request the activity made instead of showing a
        // dialog; this reads the latest one.
        val request = shadowOf(it).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // A grant must also be recorded on the application so later permission checks see it; a
        // denial needs no change.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Delivers the answer with the request's own code and permissions, so the activity's
        // handler treats it as the reply to its request.
        it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun modalShown(scenario: ActivityScenario<MainActivityV2>): Boolean {
        var shown = false
        // Read on the main thread inside onActivity and copied out through the local.
        scenario.onActivity { shown = it.mainViewModel.showNotificationModal.value }
        return shown
    }

    @Test fun grantingThePromptCreatesTheNotificationChannels() {
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            answerPrompt(scenario, granted = true)
            // Exactly these two channel ids are expected, no more and no fewer.
            assertEquals(setOf("default_channel", "stories_channel"), notificationManager.notificationChannels.map { it.id }.toSet())
        }
    }

    @Test fun denialShowsTheInAppModalOnlyWithinThePopUpLimit() {
        // the pop-up config's notification limit is 2
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            answerPrompt(scenario, granted = false)
            // The first denial shows no modal and only raises the popup count to 1.
            assertFalse(modalShown(scenario))
            assertEquals(1, PersistentDataPreference.getNotificationPopupCount(app))

            // Passing true is expected to lead to a fresh permission request, which answerPrompt
            // then answers.
            scenario.onActivity { it.mainViewModel.checkSystemNotificationPermission(true) }
            answerPrompt(scenario, granted = false)
            // The second denial, with the count still within the limit of 2, shows the modal.
            assertTrue(modalShown(scenario))

            // Closed first, so the last assertion sees a fresh decision rather than the modal left
            // open.
            scenario.onActivity { it.mainViewModel.toggleAppNotificationModal(false) }
            // Pushes the count past 2. For example, from 2 a single call makes it 3 and ends the
            // loop.
            while (PersistentDataPreference.getNotificationPopupCount(app) <= 2) PersistentDataPreference.updateNotificationPopupInvoked(app)
            scenario.onActivity { it.mainViewModel.checkSystemNotificationPermission(true) }
            answerPrompt(scenario, granted = false)
            // Past the limit, the modal stays hidden.
            assertFalse(modalShown(scenario))
        }
    }

    @Test fun cleverTapDataMessageBecomesANotificationWhoseTapForwardsItsLink() {
        // A data-only message with title, body and deeplink in its data. Only the title and the
        // deeplink are asserted below.
        val message = RemoteMessage.Builder("sender@fcm.example")
            .addData("wzrk_pn", "true").addData("nt", "New story").addData("nm", "Midnight Radio is live")
            .addData("deeplink", "https://app.example/chat/rel-9").build()
        // Calls onMessageReceived directly on a service that Robolectric has built and created,
        // without going through delivery.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        // single() fails if the message posted no notification or more than one.
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("New story", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // savedIntent is the intent inside the PendingIntent, which is what a tap would start.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationRouterActivity::class.java.name, tap.component?.className)

        // Set only now, before the tap is replayed, so the router sees a completed profile.
        offMain { UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete) }
        ActivityScenario.launch<NotificationRouterActivity>(tap).use {
            // The deeplink from the message data must reach MainActivityV2 as its intent data.
            assertEquals("https://app.example/chat/rel-9", compose.nextStarted(MainActivityV2::class.java.name).dataString)
        }
    }
}
