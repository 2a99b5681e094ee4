/*
 * A Service base that records whether onDestroy has run and offers optional foreground helpers.
 * Two static switches shared by every subclass in the process control it: ENABLE_FOREGROUND gates
 * myStartService, myStartForeground and myStopForeground, and isForegroundServiceEnable adds a
 * condition on API level or needShowForegroundNotify. onCreate clears and onDestroy sets
 * hasDestroyed, which subclasses read through isDestroyed.
 */
package com.alibaba.tcms.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.util.SceneUtil;

/**
 * 可选择以前台方式运行的基础服务。
 */
public class WXForegroundBaseService extends Service {

    private boolean hasDestroyed = false;

    /**
     * Process-wide switch, off by default; while off, the three my* helpers do nothing and
     * myStartService returns false.
     */
    private static boolean ENABLE_FOREGROUND = false;

    private static boolean needShowForegroundNotify = false;

    static final int NOTIFICATION_ID = 1;

    public WXForegroundBaseService() { }

    /**
     * Returns false when the switch is off, when startService returns null, or when starting
     * throws; exceptions never reach the caller.
     */
    protected boolean myStartService(Intent intent) {
        if (!ENABLE_FOREGROUND) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 1. 在Android8.0上，有概率被Android8.0的策略影响，在后台舒徐startService抛出异常而导致应用崩溃
                if (SceneUtil.isAppOnForeground(this)) {
                    if (startService(intent) == null) {
                        return false;
                    }
                }
            } else {
                if (startService(intent) == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hasDestroyed = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        hasDestroyed = false;
        throw new UnsupportedOperationException("Not yet implemented");
    }

    protected void myStartForeground() {
        // Example: with the switch on and API 24 (below N_MR1, API 25) the notification is posted;
        // on API 26 only if needShowForegroundNotify is set; on ZUK devices never.
        if (ENABLE_FOREGROUND && isForegroundServiceEnable()) {
            Notification notification = new Notification();
            try {
                if ("ZUK".equalsIgnoreCase(Build.BRAND)) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 为了消除一些通知栏图标
                    notification.priority = Notification.PRIORITY_MIN;
                }
                startForeground(NOTIFICATION_ID, notification);
            } catch (Throwable e) {
                PushLog.e("WXForegroundBaseService","crash in startForeground!");
            }
        }
    }

    @Override
    public void onDestroy() {
        hasDestroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyed() {
        return (hasDestroyed);
    }

    protected void myStopForeground() {
        // Removes foreground state and its notification only when the switch is on but
        // isForegroundServiceEnable is false.
        if (ENABLE_FOREGROUND && !isForegroundServiceEnable()) {
            stopForeground(true);
        }
    }

    /**
     * 设置是否开启前台进程
     * @param enable true：开启 false：关闭
     */
    public static void setEnableForeground(boolean enable) {
        ENABLE_FOREGROUND = enable;
    }

    public static void setNeedShowForegroundNotify(boolean needShowForegroundNotify) {
        WXForegroundBaseService.needShowForegroundNotify = needShowForegroundNotify;
    }

    /**
     * 判断是否开启前台服务
     */
    private static boolean isForegroundServiceEnable() {
        // Below N_MR1 this is always true; from N_MR1 on it follows needShowForegroundNotify.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) || needShowForegroundNotify;
    }
}
