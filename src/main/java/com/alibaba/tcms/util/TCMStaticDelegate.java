/*
 * Static entry points that pass TCMS events on to the connection, wakeup-alarm, heartbeat,
 * statistics and service managers. The wake-lock and RTC methods do nothing when
 * WakeupAlarmManager.featchInstance() returns null. resetWakeupAlarm holds the only shared state,
 * hasStopWake. It stops awake mode from today's midnight until six hours later plus a random
 * TimeUtils offset, and restarts it once after that window. tcmAllot makes a synchronous GET
 * request to a login gateway and returns the response body or an empty string.
 */
package com.alibaba.tcms.util;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.tcms.TcmsIOManager;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.WakeupAlarmManager;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.heart.HeartbeatManager;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.util.CpuSleepManager;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.util.HashMap;
import java.util.Map;

/**
 * TCMS用于管理自身的一些静态方法, 请保证用到方法和调用栈的简洁.
 */
public final class TCMStaticDelegate {

    public static final String TAG = "TCMStaticDelegate";
    public static Application mApp;
    /**
     * True after resetWakeupAlarm has stopped awake mode inside the night window. Because of this
     * flag, startAwake runs only on the first reset after the window, not on every reset.
     */
    private static boolean hasStopWake;

    public static void setApplication(Application app) {
        mApp = app;
    }

    /**
     * 唤醒锁-TODO：这里没有控制调用顺序，容易叠加锁
     * 
     */
    public static void aquireWakeLock() {
        WakeupAlarmManager ins = WakeupAlarmManager.featchInstance();
        if (ins != null) {
            ins.acquireJNIWakeLock();
        }
    }

    /**
     * TODO：这里没有控制调用顺序，容易叠加锁
     */
    public static void releaseWakeLock() {
        WakeupAlarmManager ins = WakeupAlarmManager.featchInstance();
        if (ins != null) {
            ins.releaseJNIWakeLock();
        }
    }

    /**
     * 获取手机不活跃时长
     */
    public static int getInactive() {
        return PhoneState.getInstance().getInactive();
    }

    /**
     * 发送心跳
     */
    public static void sendHeartbeat() {
        VConnManager.getInstance().sendHeartbeat();
    }

    /**
     * 同步 tcms 状态
     */
    public static void sendTcmsStatus(int status) {
        VConnManager.getInstance().sendTcmsStatus(status);
    }

    /**
     * 触发rtc重新计算和设置
     */
    public static void resetRTCWakeup() {
        WakeupAlarmManager ins = WakeupAlarmManager.featchInstance();
        if (ins != null) {
            ins.resetRTCWakeup();
            // After the RTC wakeup is recomputed, the night-time stop or restart of awake mode is
            // applied.
            resetWakeupAlarm(ins);
        }
    }

    /**
     * 通知发送心跳ok
     * 
     * @param wakelock
     * @param tcmsStatus
     */
    public static void notifySendHeartbeatOk(String wakelock, int tcmsStatus) {
        WakeupAlarmManager ins = WakeupAlarmManager.featchInstance();

        // Runs even when no WakeupAlarmManager exists, unlike the RTC reset below it.
        CpuSleepManager.setSleepDuration();

        if (ins != null) {
            ins.resetRTCWakeup();
        }

        HeartbeatManager hbins = HeartbeatManager.featchInstance();
        if (hbins != null) {
            hbins.saveHeartbeatConfig(wakelock, tcmsStatus);
        }
    }

    public static void restartTCMSService() {
        ServiceChooseHelper.stopService(SysUtil.sApp);
        // The service is stopped first, so startService with "ALL" begins from a stopped service.
        ServiceChooseHelper.startService(SysUtil.sApp, "ALL");
    }

    public static void restartTCMSConnection() {
        TcmsIOManager.stopTcmsConnection();
        TcmsIOManager.startTcmsConnection();
    }

    public static void notifyXPushEnable(int enable) {
        VConnManager.getInstance().notifyXPushEnable(enable);
    }

    public static void updateMsgData(String uuid, long pkgId) {
        XPushMsgStatisticDataManager.getInstance().updateMsgData(uuid, pkgId);
    }

    private static void resetWakeupAlarm(WakeupAlarmManager ins) {
        if (ins == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long currentTodayzeroClock = TimeUtils.getCurDay0ClockInMillis();
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, so the window ends six hours after today's midnight
        // plus the random offset.
        long endSleepTime = currentTodayzeroClock + 6 * 60 * 60 * 1000 + TimeUtils.getRandomMilliSecsDuringHour(1);

        // Both bounds are strict, so a call exactly at midnight falls outside the window. Outside
        // the window, startAwake runs only if an earlier call stopped awake mode, and then the
        // flag is cleared.
        if (currentTime > currentTodayzeroClock && currentTime < endSleepTime) {
            ins.stopAwake();
            hasStopWake = true;
        } else if (hasStopWake) {
            ins.startAwake();
            hasStopWake = false;
        }
    }

    public static String tcmAllot(String host, String appKey, String apptoken) {
        // The host is inserted as given. The URL ends in "?", and params supplies devid from
        // appKey and ver from apptoken.
        String url = "http://" + host + "/imlogingw/tcp60login?";
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("devid", appKey);
        params.put("ver", apptoken);

        // The callback methods are empty. The result comes from the return value of
        // simpleHttpRequest.
        final String rs = new HttpRequestGet(url, params, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
            }
        }).simpleHttpRequest();
        
        // A null response and an empty response both become "", so callers never receive null.
        return TextUtils.isEmpty(rs) ? "" : rs;
    }
}
