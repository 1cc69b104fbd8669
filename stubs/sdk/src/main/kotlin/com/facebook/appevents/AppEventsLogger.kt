/*
 * Stand-in for the Facebook SDK's app event logger (com.facebook.android:facebook-core). The real
 * SDK only works once its init provider has run, which Robolectric does not do, and it has no
 * server to send to here: events are written to logcat and dropped.
 */
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String, parameters: Bundle) {
        Log.d("AppEventsLogger", "$eventName $parameters")
    }

    fun flush() {}

    companion object {
        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
