/*
 * Switches the push channel between relying on XPush and not relying on it, based on time of day,
 * and re-checks the choice when a self-scheduled exact alarm fires or when the system idle mode
 * changes. init registers one receiver for both the custom DEVICE_IDLE_STATE action, which is what
 * the alarm broadcasts, and, on API 23 and later, the platform idle-mode action. It also
 * subscribes to the "qn_android" config file and runs one evaluation. Each evaluation re-arms the
 * alarm, so the checks keep chaining. A config value of "0" for enable_qn_enter_idle turns
 * reliance off and stops re-arming. currentUserId and hasInit are shared static state.
 */
package com.alibaba.mobileim.channel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.config.IConfigSubscriber;
import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

public class DozeManager {

    private static final String ACTION_IDLE = "DEVICE_IDLE_STATE";
    private static final String TAG = "DozeManager";
    private static String currentUserId;
    private static boolean hasInit;

    /**
     * Returns false once init has run, so callers that check it before calling init register the
     * receiver and config subscriber only once.
     */
    public static boolean canInit() {
        if (!hasInit) {
            return SysUtil.userDozeModel() || isQNApp();
        }
        return false;
    }

    public static void init() {
        registerDozeChangeReceiver();
        hasInit = true;
    }

    /**
     * The converted id is the key the receiver uses for its config lookup.
     */
    public static void setCurrentUserId(String id) {
        currentUserId = AccountUtils.tbIdToHupanId(id);
    }

    private static void registerDozeChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_IDLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        }
        SysUtil.sApp.registerReceiver(new DozeChangedReceiver(), intentFilter);
        ConfigChangeListener configChangeListener = new ConfigChangeListener();
        ConfigCenter.getInstance().register(configChangeListener, "qn_android");
        // This first evaluation arms the first alarm; without it no DEVICE_IDLE_STATE broadcast
        // would arrive until the system idle mode changed.
        setRelyOnXPush();
    }

    private static boolean isQNApp() {
        return (IMChannel.getAppId() == 1 || IMChannel.getAppId() == 164738);
    }

    private static void setRelyOnXPush() {
        long curTime = System.currentTimeMillis();
        long todayTimeInMillis = TimeUtils.getCurDay0ClockInMillis();
        // 6：00
        long morningTimeInMillis = todayTimeInMillis + 6 * 3600
                * 1000 + TimeUtils.getRandomMilliSecsDuringHour(1);
        // Example: at 03:00 the time is inside the window, so the alarm targets the morning
        // boundary and reliance is switched on; at 09:00 the alarm targets the next midnight and
        // reliance is switched off.
        if (curTime > todayTimeInMillis && curTime < morningTimeInMillis) {
            // Between midnight and about 6:00, rely on XPush until the next wakeup
            setWakeupAlarm(morningTimeInMillis);
            // Notifies only when the flag actually changes, passing 1 when turning on and 0 when
            // turning off, so repeated alarms send no duplicate notifications.
            if (!PushManager.isRelyOnXPush()) {
                PushManager.setRelyOnXPush(true);
                InetIO.getInstance().notifyXPushEnableWrapper(1);
            }
        } else {
            // Otherwise stop relying on XPush and wake up again at midnight
            setWakeupAlarm(TimeUtils.getCurDay24ClockInMillis());
            if (PushManager.isRelyOnXPush()) {
                PushManager.setRelyOnXPush(false);
                InetIO.getInstance().notifyXPushEnableWrapper(0);
            }
        }
    }

    private static void setWakeupAlarm(long targetTime) {
        // Using the same action, request code 0 and FLAG_CANCEL_CURRENT replaces any pending
        // alarm, so only one wakeup is outstanding at a time.
        Intent intent = new Intent(ACTION_IDLE);// DEVICE_IDLE_STATE
        PendingIntent operation = PendingIntent.getBroadcast(
                SysUtil.sApp, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) SysUtil.sApp
                .getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try{
                // Used on API 23 and later so the alarm can fire during Doze; if it throws, the
                // exception is discarded and no new alarm is armed.
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetTime,
                        operation);
            }catch (Exception e){}
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, targetTime,
                    operation);
        }
    }

    /**
     * Reacts only to the "qn_android" file, and only to a value of "0", by turning reliance off;
     * any other value changes nothing until the next broadcast re-evaluates.
     */
    private static class ConfigChangeListener implements IConfigSubscriber {

        @Override
        public void onConfigChange(ConfigEvent event) {
            if ("qn_android".equals(event.configFileName)) {
                if (event.configs != null) {
                    String value = event.configs.get("enable_qn_enter_idle");
                    if ("0".equals(value) && PushManager.isRelyOnXPush()) {
                        PushManager.setRelyOnXPush(false);
                        InetIO.getInstance().notifyXPushEnableWrapper(0);
                    }
                }
            }
        }
    }

    private static class DozeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction()) || ACTION_IDLE
                    .equals(intent.getAction()))) {
                // Same app check as canInit().
                if (isQNApp()
                        || SysUtil.userDozeModel()) {
                    // If setCurrentUserId was never called, falls back to the "account" value
                    // stored in preferences.
                    if (TextUtils.isEmpty(currentUserId)) {
                        currentUserId = IMPrefsTools.getStringPrefs(SysUtil.getApplication(), "account");
                    }
                    String value = ConfigManager.getConfig(currentUserId, "qn_android",
                            "enable_qn_enter_idle");
                    // A missing or null value counts as enabled, because only "0" disables. When
                    // the value is "0", no alarm is set, so the chain stops until the next system
                    // idle-mode broadcast.
                    if (!"0".equals(value)) {
                        setRelyOnXPush();
                    } else if (PushManager.isRelyOnXPush()) {
                        PushManager.setRelyOnXPush(false);
                        InetIO.getInstance().notifyXPushEnableWrapper(0);
                    }
                }
            }
        }
    }

}
