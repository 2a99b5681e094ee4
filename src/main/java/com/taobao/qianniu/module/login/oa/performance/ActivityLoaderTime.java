/*
 * Measures the time from a stored start timestamp to a later point and reports it. Start times are
 * kept by key in TrackSpHelper as elapsedRealtime values, and the static helpers set, read and
 * clear them. An instance watches one activity. onActivityResume consumes its key and, once the
 * calling thread's message queue is idle, sends the elapsed time to AppMonitorEnterprise, at most
 * once per instance. commitElapsedTime and commitStartupTime send period timings with the SDK
 * level to AppMonitorInit.
 */
package com.taobao.qianniu.module.login.oa.performance;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.monitor.AppMonitorInit;
import com.taobao.qianniu.module.login.oa.monitor.AppMonitorEnterprise;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public  class ActivityLoaderTime {
    public static final String APP_START_TIME = "app_start_time";
    public static final String LOGIN_SHOP_BUTTON_START_TIME = "login_shop_button_start_time";
    public static final String LOGIN_EN_BUTTON_START_TIME = "login_en_button_start_time";
    public static final String ACCOUNT_SWITCH_TIME = "account_switch_time";
    public static final String WORKBENCH_SWITCH_TIME = "workbench_switch_time";

    private final String sTag = this.getClass().getSimpleName();
    /**
     * A soft reference lets the activity be reclaimed; if it has been cleared, onActivityResume
     * reports nothing.
     */
    protected SoftReference<Activity> activityRef;
    protected long startTime = 0;
    private String keyName;
    /**
     * Set once the idle report is scheduled; after that, both instance report methods return
     * early.
     */
    private boolean reported = false;

    static {
        ReportUtil.by(759969775);
    }

    public ActivityLoaderTime(Activity activity, String name) {
        activityRef = new SoftReference<>(activity);
        keyName = name;
    }


    public static void setStartTime(String key) {
        // elapsedRealtime counts time in deep sleep and does not move when the wall clock is
        // changed, so the differences below stay valid.
        TrackSpHelper.setLongValue(key, SystemClock.elapsedRealtime());
    }

    public static void clearStartTime(String key) {
        TrackSpHelper.removeLongValue(key);
    }

    public static long getStartTime(String key) {
        return TrackSpHelper.getLongValue(key);
    }


    /**
     * This value is overwritten whenever onActivityResume or commitElapsedTime reads a start time
     * from the store.
     */
    public void setStartTime(long start) {
        startTime = start;

    }

    public static void commitStartupTime(String prefix, String startKey) {
        long startTime = getStartTime(startKey);
        // A non-positive stored value is taken to mean that no start was recorded, and nothing is
        // sent.
        if (startTime <= 0) return;
        // For example, a start of 10000 read at 12500 gives a cost of 2500 ms.
        long timeCost = SystemClock.elapsedRealtime() - startTime;
        LogUtil.d("ActivityLoaderTime", prefix + timeCost);
        Map<String, Double> metricMap = new HashMap<>();
        metricMap.put("time", (double) timeCost);
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("period", prefix);
        dimensionMap.put("api", String.valueOf(Build.VERSION.SDK_INT));
        AppMonitorInit.commit(dimensionMap, metricMap);
    }


    public void onActivityResume(String startTimeKey) {
        if (reported)
            return;

        startTime = getStartTime(startTimeKey);
        if (startTime <= 0) return;
        // The key is cleared before reporting, so a later resume cannot reuse a stale start.
        clearStartTime(startTimeKey);
        final Activity activity = activityRef.get();
        if (activity != null) {
            // Reported is marked only when the activity is still reachable; otherwise a later call
            // can try again with a freshly set key.
            reported = true;
            activity.getMainLooper();
            // The idle handler runs on the calling thread's queue, so the time covers the work up
            // to the point where that thread first goes idle.
            Looper.myQueue()
                    .addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {

                            long elapseTime = SystemClock.elapsedRealtime() - startTime;

                            AppMonitorEnterprise.commitStat(keyName, elapseTime);
                            // Returning false removes the handler after its first run.
                            return false;
                        }
                    });
        }
    }

    /**
     * Unlike onActivityResume, this neither clears the key nor sets reported, so it can report the
     * same start more than once.
     */
    public void commitElapsedTime(String prefix, String startTimeKey) {
        if (reported)
            return;

        startTime = getStartTime(startTimeKey);
        if (startTime <= 0) return;

        commitPeriodTime(prefix, SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Builds the same payload as commitStartupTime, with the period, the time and the SDK level,
     * but logs under this class's simple name.
     */
    private void commitPeriodTime(String prefix, long timeCost) {
        LogUtil.d(sTag, prefix + timeCost);
        Map<String, Double> metricMap = new HashMap<>();
        metricMap.put("time", (double) timeCost);
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("period", prefix);
        dimensionMap.put("api", String.valueOf(Build.VERSION.SDK_INT));
        AppMonitorInit.commit(dimensionMap, metricMap);

    }
}
