/*
 * Builds the notifications shown for a running meeting and for screen sharing, all on one channel
 * id. On Android O and later, init has to run before posting, because it creates that channel.
 * Both builders take the app name and an optional icon from AMUISessionManager.curJoinConfig, and
 * both attach a PendingIntent that opens AMUINotificationActivity. Ids 65537 and 65538 keep the
 * meeting and screen-share notifications apart, and cancelMeetingNotification removes only the
 * first.
 */
package com.alibaba.alimeeting.uisdk.keepalive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.getUnifyAppName
import com.alibaba.icbu.app.seller.R

object AMUIMeetingNotificationUtils {

    const val MEETING_CHANNEL_ID = "cloud_meeting_channel"

    const val MEETING_NOTIFICATION_ID = 65537

    const val MEETING_SCREEN_SHARE_NOTIFY_ID = 65538

    /**
     * 创建本notification channel
     *
     */
    @JvmStatic
    fun init(context: Context) {
        val appContext = context.applicationContext
        // Channels exist only from Android O, so earlier versions need no setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationManager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannelName = appContext.getString(R.string.cloud_meeting_notification_channel_name)
            val channel =
                NotificationChannel(MEETING_CHANNEL_ID, notificationChannelName, importance)
            notificationManager.createNotificationChannel(channel)
        }
    }

    @JvmStatic
    fun showMeetingNotification(context: Context, meetingName: String?): Notification {
        val builder =
            NotificationCompat.Builder(context, MEETING_CHANNEL_ID)
        val joinConfig = AMUISessionManager.curJoinConfig
        // The app name is the ticker and the first argument of the content format; the second is
        // the meeting name, or an empty string when it is null.
        val appName = context.getUnifyAppName(joinConfig)
        val tickerString = appName
        val titleStr = context.getString(R.string.cloud_meeting_video_ongoing)
        val contentStr =
            context.getString(R.string.cloud_meeting_notification_title_name, appName,
                meetingName ?: "")
        var iconId = R.drawable.ic_cloud_meeting_notification
        // An icon resource of 0 counts as unset, so the default drawable is kept.
        if (joinConfig?.appNotifyIconRes != null && joinConfig.appNotifyIconRes != 0) {
            iconId = joinConfig.appNotifyIconRes
        }
        builder.setContentTitle(titleStr)
            .setContentText(contentStr)
            .setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL))
            .setTicker(tickerString)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .setSmallIcon(iconId)
        return builder.build()
    }

    fun cancelMeetingNotification(context: Context) {
        val notificationManager =
            context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(MEETING_NOTIFICATION_ID)
    }

    private fun getDefaultIntent(context: Context, flags: Int): PendingIntent {
        val intent = Intent()
        intent.setClass(context.applicationContext,
            AMUINotificationActivity::class.java)
        // From Android M the caller's flags are OR-ed with FLAG_IMMUTABLE, which that level
        // introduced.
        val piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags
        // Request code 1 and an equal intent are used on every call, so both notifications resolve
        // to the same PendingIntent.
        return PendingIntent.getActivity(context, 1, intent, piFlags)
    }

    /**
     * Screen-share variant with a title and no content text, using the same channel, icon and tap
     * intent as the meeting notification.
     */
    fun showScreenSharingNotify(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, MEETING_CHANNEL_ID)
        val joinConfig = AMUISessionManager.curJoinConfig
        val appName = context.getUnifyAppName(joinConfig)
        val titleStr = context.getString(R.string.cloud_meeting_screen_sharing_notification_tips)
        var iconId = R.drawable.ic_cloud_meeting_notification
        if (joinConfig?.appNotifyIconRes != null && joinConfig.appNotifyIconRes != 0) {
            iconId = joinConfig.appNotifyIconRes
        }
        builder
            .setContentTitle(titleStr)
            .setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL))
            .setTicker(appName)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .setSmallIcon(iconId)
        return builder.build()
    }
}
