/*
 * Stand-in for the Facebook SDK's deferred app links (com.facebook.android:facebook-applinks). The
 * real SDK only works once its init provider has run, which Robolectric does not do, and there is
 * no Facebook server to ask here: the app was not installed from a link, so the answer is null.
 */
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

class AppLinkData private constructor(val targetUri: Uri?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            Handler(Looper.getMainLooper()).post { completionHandler.onDeferredAppLinkDataFetched(null) }
        }
    }
}
