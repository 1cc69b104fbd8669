/*
 * Receives Firebase push callbacks: each incoming message is handed to the singleton
 * PushDataHandler, fetched from the application's Hilt component, and each new token is registered
 * through CleverTapHelper.
 */
package com.brarefen.world.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brarefen.world.analytics.clevertap.CleverTapHelper
import com.brarefen.world.di.NetworkModule
import dagger.hilt.android.EntryPointAccessors

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Get the PushDataHandler instance using Hilt entry point
        val pushDataHandler = EntryPointAccessors.fromApplication(
            applicationContext,
            NetworkModule.NotificationServiceEntryPoint::class.java
        ).pushDataHandler
        
        // Process the push notification
        pushDataHandler.onPushReceived(applicationContext, message)
    }

    override fun onNewToken(token: String) {
        // Runs whenever Firebase issues a new token, so the registered push target follows every
        // token change.
        CleverTapHelper.registerForPush(baseContext, token)
    }
}
