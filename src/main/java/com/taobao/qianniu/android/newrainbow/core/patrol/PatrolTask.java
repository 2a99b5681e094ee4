/*
 * Runs a repeating patrol check by arming a one-shot wake-up alarm that broadcasts the CHECK
 * action, then re-arming it whenever next is called. init must come first, to store the
 * application context and the config. start sets the enable flag and arms the first alarm without
 * running a check. Each next(false) re-arms the alarm and then runs the check, which produces a
 * simulated heartbeat on HostCore and calls any external executor. The lock guards the enable
 * flag, the AlarmManager and the pending intent. Config changes are merged into the stored config,
 * so later intervals use them.
 */
package com.taobao.qianniu.android.newrainbow.core.patrol;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.qianniu.android.newrainbow.base.config.IConfigChangedListener;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;
import com.taobao.qianniu.android.newrainbow.core.HostCore;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Schedules periodic patrol checks through AlarmManager.
 */

public class PatrolTask implements IConfigChangedListener {

    private static final String TAG = "PatrolTask";

    // task
    private volatile boolean enable;

    private static final PatrolTask instance = new PatrolTask();

    private Context context;

    private ReentrantLock reentrantLock = new ReentrantLock();


    private IPatrolTaskExecutor patrolTaskExtExecutor;

    // config
    private CConfig cConfig;

    // alarm
    private AlarmManager am;
    private PendingIntent retryPendingIntent;

    public static PatrolTask getInstance() {
        return instance;
    }

    private PatrolTask() {
    }

    public void init(Context context, CConfig config) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "init - " + config);
        }
        // Once started, init is ignored, so the config and context cannot be swapped while alarms
        // are armed. Call stop first.
        if (enable) {
            return;
        }
        this.cConfig = config;
        // start and next return early until this is set.
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (context == null) {
            return;
        }
        if (Utils.DEBUG) {
            Utils.logD(TAG, "start ");
        }
        reentrantLock.lock();
        try {
            // A second start while enabled returns without arming another alarm.
            if (enable) {
                return;
            }
            enable = true;
            // change=true arms the alarm but skips executeCheck, so no check runs on start.
            next(true);
        } catch (Exception e) {
        } finally {
            reentrantLock.unlock();
        }
    }

    void next(boolean change) {
        if (context == null) {
            return;
        }
        if (Utils.DEBUG) {
            Utils.logD(TAG, "next ");
        }
        reentrantLock.lock();
        try {
            if (enable) {
                // API 23 and up uses setAndAllowWhileIdle so the alarm can fire while the device
                // is idle. Older versions use plain set.
                if (Build.VERSION.SDK_INT >= 23) {
                    doStart23NoLock(context);
                } else {
                    doStartNoLock(context);
                }
            }
        } catch (Exception e) {
        } finally {
            reentrantLock.unlock();
        }
        // The check runs after the lock is released and does not look at enable, so next(false)
        // still runs one check after stop.
        if (!change) {
            executeCheck();
        }
    }

    private void doStartNoLock(Context context) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "doStart ");
        }
        // The AlarmManager and PendingIntent are created once and then reused. stop sets am to
        // null, so the next start builds them again.
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent in = new Intent();
            in.setAction("com.taobao.top.android.rainbow.CHECK");
            retryPendingIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_IMMUTABLE);
        }
        PatrolReceiver.setDisable(false);
        // Each call arms a single alarm getPatrolTaskInterval() milliseconds from now; an interval
        // of 60000 fires one minute later. The alarm repeats only if next is called again.
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + cConfig.getPatrolTaskInterval(),
                retryPendingIntent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void doStart23NoLock(Context context) {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "doStart ");
        }
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent in = new Intent();
            in.setAction("com.taobao.top.android.rainbow.CHECK");
            retryPendingIntent = PendingIntent.getBroadcast(context, 0, in,
                    0);
        }
        PatrolReceiver.setDisable(false);
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + cConfig.getPatrolTaskInterval(),
                retryPendingIntent);
    }


    public void stop() {
        if (Utils.DEBUG) {
            Utils.logD(TAG, "stop ");
        }
        reentrantLock.lock();
        try {
            // This runs under the same lock that next uses. A concurrent next therefore either
            // re-arms before this cancel or sees enable as false.
            PatrolReceiver.setDisable(true);
            enable = false;
            if (am != null) {
                am.cancel(retryPendingIntent);
                am = null;
            }
        } catch (Exception e) {
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 配置发生变化
     */
    @Override
    public boolean onConfigChanged(int mask, CConfig nc) {

        if (Utils.DEBUG) {
            Utils.logD(TAG, "onConfigChanged - mask " + mask + " new " + nc);
        }
        // Returns true even before init. In that case there is no config to update and the change
        // is dropped.
        if (cConfig != null)
            cConfig.updateFrom(mask, nc);
        return true;
    }

    public void setPatrolTaskExtExecutor(IPatrolTaskExecutor callback) {
        this.patrolTaskExtExecutor = callback;
    }

    private void executeCheck() {
        if (Utils.DEBUG) {
            Utils.sysTraceBeginAndLog(TAG, "executeCheck");
        }
        // Runs on the thread that called next(false).
        HostCore.getInstance().produceSimulateHeartbeat();
        if (patrolTaskExtExecutor != null) {
            patrolTaskExtExecutor.doCheck();
        }
        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }
    }
}
