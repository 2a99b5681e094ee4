/*
 * Static facade over push settings. Every method except addPushListener first drops the call when
 * the host is a buyer app, then either delegates to TcmsOperWrapper or reads and writes flags in
 * the "XPushConfigs" preferences. setRelyOnXPush writes both the preference and an in-memory
 * cache, and on MIUI the sound and vibrate switches also set that flag.
 */
package com.alibaba.mobileim.xplugin.tcms;

import com.alibaba.tcms.PushListener;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.MIUICheckUtil;
import com.alibaba.wxlib.util.SysUtil;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String XPUSH_CONFIG = "XPushConfigs";
    /**
     * Tri-state cache: -1 until the first read or write, then 0 for false and 1 for true.
     */
    private static byte relyOnXPush = -1;
    private static boolean xpushEnable = true;

    public static void addPushListener(PushListener pushListener) {
        TcmsOperWrapper.addPushListener(pushListener);
    }

    public static boolean isXPushEnable() {
        if (SysUtil.buyerApp()) {
            return false;
        }
        // Reads the stored flag on every call, falling back to the last value seen (initially
        // true), so an absent key keeps the previous result.
        xpushEnable = IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG).getBoolean("enableXPush", xpushEnable);
        return xpushEnable;
    }

    public static void setRelyOnXPush(boolean relyOnXPush) {
        if (SysUtil.buyerApp()) {
            return;
        }
        IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG).edit().putBoolean("relyOnXPush", relyOnXPush).apply();
        PushManager.relyOnXPush = (byte) (relyOnXPush ? 1 : 0);
    }

    public static boolean isRelyOnXPush() {
        if (SysUtil.buyerApp()) {
            return false;
        }
        if (relyOnXPush == -1) {
            // First read only: relyOnXPush is -1 here, so the fallback evaluates to false, and a
            // missing preference caches 0 and returns false; later calls skip the preference
            // store.
            return (relyOnXPush = (byte) (IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG)
                    .getBoolean("relyOnXPush", (relyOnXPush == 1) ? true : false)
                    ? 1 : 0)) == 1;
        }
        return relyOnXPush == 1;
    }

    public static void initNotificationConfigs(int soundId, int iconId, int appNameId) {
        if (SysUtil.buyerApp()) {
            return;
        }
        TcmsOperWrapper.initNotificationConfigs(soundId, iconId, appNameId);
    }

    public static void initNotificationConfigs(int soundId, int iconId, String appName) {
        if (SysUtil.buyerApp()) {
            return;
        }
        // A null app name is passed on as an empty string.
        if (appName == null) {
            appName = "";
        }
        TcmsOperWrapper.initNotificationConfigs(soundId, iconId, appName);
    }

    public static void needSound(boolean isNeed) {
        if (SysUtil.buyerApp()) {
            return;
        }
        // On MIUI the sound or vibrate choice also becomes the rely-on-XPush flag, so whichever of
        // needSound and needVibrate runs last decides it.
        if (MIUICheckUtil.isMIUI()) {
            PushManager.setRelyOnXPush(isNeed);
        }
        TcmsOperWrapper.needSound(isNeed);
    }

    public static void needVibrate(boolean isNeed) {
        if (SysUtil.buyerApp()) {
            return;
        }
        if (MIUICheckUtil.isMIUI()) {
            PushManager.setRelyOnXPush(isNeed);
        }
        TcmsOperWrapper.needVibrate(isNeed);
    }

    public static void setNotDisturbTime(int startHour, int startMinute, int endHour,
                                         int endMinute) {
        if (SysUtil.buyerApp()) {
            return;
        }
        TcmsOperWrapper.setNotDisturbTime(startHour, startMinute, endHour, endMinute);
    }
}
