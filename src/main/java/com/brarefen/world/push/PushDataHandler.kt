/*
 * Filters incoming push data and turns qualifying messages into system notifications.
 * onPushReceived accepts only non-empty data containing the wzrk_pn key. renderCtNotification then
 * applies further checks, records a push-viewed analytics event, and picks a text or picture
 * layout from NotificationBuilder. Every notification opens NotificationRouterActivity, carrying
 * the full message data as extras and the deeplink value as its data Uri.
 */
package com.brarefen.world.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.deeplink.NotificationRouterActivity
import com.brarefen.world.utils.toBundle
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PushDataHandler @Inject constructor(
    private val notificationBuilder: NotificationBuilder
) {
    private val CLEVERTAP_PUSH_IDENTIFIER = "wzrk_pn"

    fun onPushReceived(context: Context, message: RemoteMessage) {
        if (message.data.isEmpty()) return
        if (message.data.containsKey(CLEVERTAP_PUSH_IDENTIFIER)) {
            handleClevertapNotification(context, message)
        }
    }

    private fun handleClevertapNotification(context: Context, message: RemoteMessage) {
        renderCtNotification(context, message)
    }

    private fun renderCtNotification(context: Context, remoteMessage: RemoteMessage) {
        // A message is dropped without any notification or analytics event if it carries wzrk_d,
        // has a blank nm body, or has a type other than default; an absent type counts as default.
        if (remoteMessage.data.containsKey("wzrk_d")) return
        
        val message = remoteMessage.data["nm"]
        if (message.isNullOrBlank()) return
        
        val type = remoteMessage.data["type"]
        if (type != null && type != "default") return

        val notificationTitle = remoteMessage.data["nt"] ?: ""
        val notificationText = remoteMessage.data["nm"] ?: ""
        val deepLink = remoteMessage.data["deeplink"] ?: ""
        val subTitle = remoteMessage.data["wzrk_st"] ?: ""
        val bpPic = remoteMessage.data["wzrk_bp"]
        val mediaUrl = remoteMessage.data["media-url"] ?: ""
        val bigBody = remoteMessage.data["wzrk_nms"]

        // The analytics event is sent before the layout is chosen, so it is recorded even when the
        // image download later fails and the text fallback is shown.
        val bundle = remoteMessage.data.toBundle()
        AnalyticsHelper.trackPushViewed(context, bundle)

        val intent = Intent(context, NotificationRouterActivity::class.java).apply {
            putExtras(bundle)
            data = Uri.parse(deepLink)
        }

        // The wzrk_bp image takes precedence over media-url. With wzrk_bp blank and media-url set,
        // the media-url image is used; with both blank, the text layout is used.
        if (bpPic.isNullOrBlank() && mediaUrl.isBlank()) {
            notificationBuilder.textNotification(
                smallIcon = R.drawable.ic_small_notification,
                title = notificationTitle,
                subtext = subTitle,
                contentText = notificationText,
                intent = intent,
            )
        } else {
            notificationBuilder.bigPictureNotification(
                smallIcon = R.drawable.ic_small_notification,
                title = notificationTitle,
                contentText = notificationText,
                summaryText = bigBody ?: notificationText,
                subtext = subTitle,
                bigPictureUrl = if (bpPic.isNullOrBlank()) mediaUrl else bpPic,
                intent = intent,
            )
        }
    }
}
