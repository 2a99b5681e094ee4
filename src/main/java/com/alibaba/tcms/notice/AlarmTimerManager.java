/*
 * Schedules delayed push messages with the system AlarmManager and feeds them back into the
 * notification path when they fire. getInstance lazily builds the singleton, keeps the first
 * context it is given, and registers one AlarmReceiver on the application context for a private
 * action. setAlarmTimes wraps the PushMessage in a package-scoped broadcast and schedules it at a
 * wall-clock time. When it fires, AlarmReceiver hands the message to
 * PushNotificationManager.runNotification. recycle unregisters the receiver and drops the
 * singleton, so the next getInstance registers afresh.
 */
package com.alibaba.tcms.notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.alibaba.tcms.Sequence;

public class AlarmTimerManager {

    private static final String TAG = "AlarmTimerManager";
    private static final String ALIBAB_ALARM_XPUSH_ACTION = "alibaba.alarm.xpush.action";
    private static final String XPUSH_NOTICE_DATA = "xpush_notice_data";
    private AlarmManager am;
    private AlarmReceiver alarmReceiver;
    private Context context;
    /**
     * Set only by getInstance and cleared only by recycle, both synchronized on the class.
     */
    private static AlarmTimerManager instance = null;

    private AlarmTimerManager() {

    }

    public static synchronized AlarmTimerManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new AlarmTimerManager();
        instance.context = context;
        instance.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        instance.alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALIBAB_ALARM_XPUSH_ACTION);
        // Registered on the application context because recycle unregisters from that same
        // context, and the two must match.
        ContextCompat.registerReceiver(context.getApplicationContext(), instance.alarmReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return instance;
    }

    public void setAlarmTimes(long triggerAtTime, PushMessage pushMessage) {
        Intent intent = new Intent(ALIBAB_ALARM_XPUSH_ACTION);
        // The explicit package keeps the broadcast inside this app, matching the non-exported
        // receiver.
        intent.setPackage(context.getPackageName());
        intent.putExtra(XPUSH_NOTICE_DATA, pushMessage);
        //根据标题取序列号作为 requestCode
        int seq = Sequence.getCurrentSeq(pushMessage.title);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for an equal intent with the same
        // requestCode and overwrites its extras. Two alarms whose titles yield the same seq
        // therefore collapse into one alarm carrying the later message.
        PendingIntent pi = PendingIntent.getBroadcast(context, seq, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC uses wall-clock milliseconds and does not wake the device; a due alarm fires once
        // the device is awake.
        am.set(AlarmManager.RTC, triggerAtTime, pi);
    }

    public static synchronized void recycle() {
        if (instance != null) {
            instance.context.getApplicationContext().unregisterReceiver(instance.alarmReceiver);
            instance.am = null;
            instance = null;
        }
    }

    static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ALIBAB_ALARM_XPUSH_ACTION.equals(action)) {
                PushMessage msg = intent.getParcelableExtra(XPUSH_NOTICE_DATA);
                PushNotificationManager.getInstance(context).runNotification(msg);
            }
        }
    }
}
