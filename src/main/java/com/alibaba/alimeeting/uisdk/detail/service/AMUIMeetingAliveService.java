/*
 * Keeps a meeting running in a foreground service with an ongoing notification until it is told to
 * stop. Callers start it with startIntent, which carries the meeting name, and end it by starting
 * it again with stopIntent, whose action onStartCommand checks; binding is not supported.
 */
package com.alibaba.alimeeting.uisdk.detail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.alibaba.alimeeting.uisdk.detail.utils.AMUIMeetingNotificationUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 会议进行中保持存活的前台服务
 */

public class AMUIMeetingAliveService extends Service {

    private static final String EXTRA_MEETING_NAME = "extraMeetingName";
    private static final String STOP_ACTION = "ConferenceAliveService.ACTION.STOP";

    static {
        ReportUtil.by(-1150757691);
    }

    public static Intent startIntent(Context context,String meetingName) {
        Intent intent = new Intent(context, AMUIMeetingAliveService.class);
        intent.putExtra(EXTRA_MEETING_NAME,meetingName);
        return intent;
    }

    /**
     * Carries no meeting name; the action alone makes onStartCommand tear the service down.
     */
    public static Intent stopIntent(Context context) {
        Intent intent = new Intent(context, AMUIMeetingAliveService.class);
        intent.setAction(STOP_ACTION);
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from either branch stops the service, so it never stays started without
        // being in the foreground.
        try {
            if (STOP_ACTION.equals(intent.getAction())) {
                stopForeground(true);
                stopSelf();
            } else {
                String meetingName = intent.getStringExtra(EXTRA_MEETING_NAME);
                // 65537 equals MEETING_NOTIFICATION_ID in the notification helper; reusing one ID
                // means each later start replaces the same notification instead of adding another.
                startForeground(65537, AMUIMeetingNotificationUtils.showMeetingNotification(getApplicationContext(),meetingName));
            }
        } catch (Exception e) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes the notification even when the service is stopped without going through the stop
        // action.
        stopForeground(true);
        super.onDestroy();
    }
}
