/*
 * Reports pairs of consecutive intents. monitor remembers the first intent's short class name,
 * data string and time, and each following intent triggers a MonitorRoute statistic with both
 * sides and the elapsed gap. After that, the newer intent becomes the remembered one. reset clears
 * the remembered side, so the next intent starts a new pair. Each statistic is committed by a job
 * fired on the default async queue.
 */
package android.alibaba.support.routemonitor;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Router 路由探测器.
 */
public class RouteMonitorManager {
    public static final String TAG = "RouteMonitorManager";
    private static RouteMonitorManager mInstance;
    private String beforeClassName;
    private String beforeSchema;
    private String afterClassName;
    private String afterSchema;
    private long startBeforeTime;
    private long gapTime;

    /**
     * Created lazily on first call. The second null check inside the lock keeps two threads that
     * both saw null from each creating an instance.
     */
    public static RouteMonitorManager getInstance() {
        if (null == mInstance) {
            synchronized (RouteMonitorManager.class) {
                if (null == mInstance) {
                    mInstance = new RouteMonitorManager();
                }
            }
        }
        return mInstance;
    }

    private RouteMonitorManager() {

    }

    /**
     * 路由监听方法
     */
    public void monitor(Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            String schema = intent.getDataString();
            // An intent without a component throws here, and the catch below swallows it, so that
            // intent is ignored like one with an empty class name.
            String className = intent.getComponent().getShortClassName();
            if (TextUtils.isEmpty(className)) {
                return;
            }
            LogUtil.d(TAG, "startClassName is" + className);
            LogUtil.d(TAG, "schema is" + schema);
            // An empty beforeClassName means no pair is open, as on the first call or after reset,
            // so this intent becomes the start.
            if (TextUtils.isEmpty(beforeClassName)) {
                startBeforeTime = getTime();
                beforeClassName = className;
                beforeSchema = schema;
            } else {
                afterClassName = className;
                afterSchema = schema;
                // Uses elapsed realtime. For example, a start at 1000 ms and the next intent at
                // 1300 ms give a gap of 300 ms, unaffected by wall-clock changes.
                gapTime = getTime() - startBeforeTime;
                LogUtil.d(TAG, "gapTime between twice startActivity is " + String.valueOf(gapTime));
                LogUtil.d(TAG, "it's a invalid route ,ready to commit");
                sendTrack(beforeClassName, beforeSchema, afterClassName, afterSchema, gapTime);
                // The later intent opens the next pair with a freshly read time, so each intent is
                // reported once as the after side and once as the before side.
                beforeClassName = afterClassName;
                beforeSchema = afterSchema;
                startBeforeTime = getTime();
                afterClassName = null;
                afterSchema = null;
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * 重置路由缓存
     */
    public void reset() {
        // startBeforeTime is left alone; the next monitor call overwrites it when it opens a new
        // pair.
        beforeClassName = null;
        beforeSchema = null;
        LogUtil.d(TAG, "reset monitor");
    }

    private long getTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Values arrive as final parameters so the job, which runs later on the default queue, reports
     * this pair even after monitor has reassigned the fields.
     */
    private void sendTrack(final String beforeClass, final String beforeSchema, final String afterClassName, final String afterSchema, final long gapTime) {

        Async.on(new Job<Object>() {
            @Override
            public Object doJob() {
                Map<String, String> trackParams = new HashMap<>();
                Map<String, String> trackPoints = new HashMap<>();
                trackParams.put("beforeClass", beforeClass);
                trackParams.put("beforeSchema", beforeSchema);
                trackParams.put("afterClassName", afterClassName);
                trackParams.put("afterSchema", afterSchema);
                trackPoints.put("gapTime", String.valueOf(gapTime));
                AppMonitorStatistic.commitStat("MonitorRoute", "MonitorRoute", trackParams, trackPoints);
                return null;
            }
        }).fire(Queues.obtainDefaultQueue());
    }


}
