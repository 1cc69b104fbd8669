/*
 * Builds and posts the app's notifications on a single high-importance channel. Each public
 * builder turns its texts and an Intent into a NotificationCompat notification, wraps the intent
 * through getPendingIntent, and posts it through createNotification, which registers the channel
 * before calling notify. Picture notifications download their image first and fall back to the
 * plain text layout when that fails. Notification ids and PendingIntent request codes both come
 * from the current time, so successive posts stay separate.
 */
package com.brarefen.world.push

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.brarefen.world.R
import com.brarefen.world.deeplink.NotificationRouterActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotificationBuilder @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Shared by every notification built here; createNotification registers it under channelName
     * on each post.
     */
    private val channelId = "default_channel"
    private val channelName = "Yari"

    fun textNotification(
        smallIcon: Int,
        title: String?,
        subtext: String?,
        contentText: String?,
        intent: Intent?,
        notificationPriority: Int = NotificationManager.IMPORTANCE_HIGH
    ) {
        // With no intent supplied, tapping the notification opens NotificationRouterActivity
        // without extras or data.
        val actualIntent = intent ?: Intent(context, NotificationRouterActivity::class.java)
        val pendingIntent = getPendingIntent(actualIntent)

        val notification = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(contentText)
            .setSubText(subtext)
            .setPriority(notificationPriority)
            .setStyle(NotificationCompat.BigTextStyle())
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setContentIntent(pendingIntent)
            .build()

        createNotification(notification)
    }

    fun bigPictureNotification(
        smallIcon: Int,
        title: String?,
        contentText: String?,
        subtext: String?,
        summaryText: String?,
        bigPictureUrl: String?,
        intent: Intent,
        notificationPriority: Int = NotificationManager.IMPORTANCE_HIGH
    ) {
        val pendingIntent = getPendingIntent(intent)

        // Downloads the image synchronously on the calling thread. A null or malformed URL throws
        // MalformedURLException, which is an IOException, so it also ends in the text fallback.
        val bitmap = try {
            URL(bigPictureUrl).openStream().use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        // decodeStream returns null for data it cannot decode, which also takes the fallback path
        // below.
        bitmap?.let {
            // Unlike the text layout, this one sets the default notification sound and uses the
            // downloaded image as the large icon. The expanded view clears that icon, and the cast
            // there picks the Icon overload of bigLargeIcon.
            val notification = NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setSubText(subtext)
                .setContentText(contentText)
                .setLargeIcon(it)
                .setPriority(notificationPriority)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(it)
                        .bigLargeIcon(null as Icon?)
                        .setSummaryText(summaryText)
                )
                .setContentIntent(pendingIntent)
                .build()

            createNotification(notification)
        } ?: run {
            // Fallback to text notification if bitmap fails
            textNotification(
                smallIcon,
                title,
                subtext,
                contentText,
                intent,
                notificationPriority
            )
        }
    }

    fun bigTextNotification(
        smallIcon: Int,
        title: String,
        shortText: String,
        bigText: String,
        intent: Intent
    ) {
        // Passes priority 0, the default priority, while the other builders default to
        // NotificationManager.IMPORTANCE_HIGH.
        val notification = getBigTextNotification(
            smallIcon,
            title,
            shortText,
            bigText,
            intent,
            0
        )
        createNotification(notification)
    }

    private fun getBigTextNotification(
        smallIcon: Int,
        title: String,
        shortText: String,
        bigText: String,
        intent: Intent,
        notificationPriority: Int
    ): Notification {
        val pendingIntent = getPendingIntent(intent)

        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(shortText)
            .setPriority(notificationPriority)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    }

    /**
     * The request code is the current time truncated to Int. Intents that differ only in extras
     * therefore get separate PendingIntents instead of reusing an earlier one with stale extras,
     * and FLAG_IMMUTABLE stops the receiver from altering the intent.
     */
    private fun getPendingIntent(intent: Intent): PendingIntent {
        // On API 34 and above, the creator explicitly opts in to allowing a background activity
        // start when the PendingIntent is sent.
        return if (Build.VERSION.SDK_INT >= 34) {
            val options = ActivityOptions.makeBasic()
            options.pendingIntentBackgroundActivityStartMode = 
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_IMMUTABLE,
                options.toBundle()
            )
        } else {
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    private fun createNotification(notification: Notification) {
        // Because the ids are time-based, posts made in different milliseconds never replace each
        // other.
        createNotification(notification, System.currentTimeMillis().toInt())
    }

    private fun createNotification(notification: Notification, notificationId: Int) {
        // Creating a channel whose id already exists leaves its importance unchanged, so repeating
        // this before every notify costs little. It must come before notify, because on Android 8
        // and above a post to a missing channel is not shown.
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(notificationId, notification)
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }
}
