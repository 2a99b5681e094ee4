/*
 * Foreground service that keeps a meeting notification showing while a meeting runs. The
 * companion's startService and stopService send START_ACTION or STOP_ACTION intents and also save
 * or clear the meeting subject in the "cloud_meeting" preferences, so onStartCommand can recover
 * the name when the extra is absent. START rebuilds the foreground notification with that name,
 * and STOP leaves the foreground and stops the service. onCreate goes to the foreground first,
 * with meetingName still null, because a service started through startForegroundService must call
 * startForeground promptly.
 */
package com.alibaba.alimeeting.uisdk.keepalive

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

class AMUIMeetingAliveService : Service() {

    companion object {
        /**
         * key/value保存当前的会议信息
         */
        private const val EXTRA_MEETING_NAME = "extraMeetingName"

        private const val START_ACTION = "ConferenceAliveService.ACTION.START"
        private const val STOP_ACTION = "ConferenceAliveService.ACTION.STOP"

        fun startService(context: Context, meetingSubject: String?) {
            val startIntent = Intent(context, AMUIMeetingAliveService::class.java)
            startIntent.putExtra(EXTRA_MEETING_NAME, meetingSubject)
            context.getSharedPreferences("cloud_meeting", Context.MODE_PRIVATE)?.let {
                it.edit().putString(EXTRA_MEETING_NAME, meetingSubject).apply()
            }
            startIntent.action = START_ACTION
            // On Android O and later startForegroundService is used, which obliges the service to
            // call startForeground, done in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent)
            } else {
                context.startService(startIntent)
            }
        }

        fun stopService(context: Context) {
            val stopIntent = Intent(context, AMUIMeetingAliveService::class.java)
            stopIntent.action = STOP_ACTION
            context.getSharedPreferences("cloud_meeting", Context.MODE_PRIVATE)?.let {
                it.edit().remove(EXTRA_MEETING_NAME).apply()
            }
            // The stop request also goes through startService, so a service that is not running is
            // created, enters the foreground in onCreate and then stops on STOP_ACTION.
            context.startService(stopIntent)
        }
    }


    private var meetingName: String? = null

    override fun onCreate() {
        super.onCreate()
        val context = applicationContext
        startForeground(
            AMUIMeetingNotificationUtils.MEETING_NOTIFICATION_ID,
            AMUIMeetingNotificationUtils.showMeetingNotification(context, meetingName)
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null) {
                when (intent.action) {
                    START_ACTION -> {
                        meetingName = intent.getStringExtra(EXTRA_MEETING_NAME)
                        // When the extra is absent, fall back to the name that startService saved
                        // in preferences.
                        if (meetingName == null) {
                            meetingName =
                                applicationContext?.getSharedPreferences("cloud_meeting",
                                    Context.MODE_PRIVATE)?.getString(EXTRA_MEETING_NAME, null)
                        }
                        startForeground(
                            AMUIMeetingNotificationUtils.MEETING_NOTIFICATION_ID,
                            AMUIMeetingNotificationUtils.showMeetingNotification(applicationContext,
                                meetingName)
                        )
                    }
                    STOP_ACTION -> {
                        stopForeground(true)
                        stopSelf()
                    }
                    else -> {
                    }
                }
            }
        } catch (ignore: Exception) {

        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
    }
}
