/*
 * Estimates the server's current time from one fetched server timestamp plus the monotonic time
 * elapsed since the fetch. getServerTime schedules a new sync through Coordinator when the last
 * successful one is more than an hour old. Until a sync has stored values, it returns the device
 * clock. An atomic flag lets only one sync run at a time. The key/timestamp methods pass straight
 * through to TimeUtils' shared map.
 */
package com.alibaba.icbu.alisupplier.time;

import android.os.SystemClock;

import com.alibaba.icbu.alisupplier.coreapi.time.ITimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.task.Coordinator;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeManager implements ITimeManager {
    private static final String sTAG = "TimeManager";

    /**
     * Set while a sync is running; calls that lose the compareAndSet return at once without
     * syncing.
     */
    private AtomicBoolean isExecuting = new AtomicBoolean(false);

    /**
     * Wall-clock time of the last successful sync. It starts at 0, so the first getServerTime
     * always finds it stale.
     */
    private long lastCheckServerTimeTime;
    private long serverTimestamp;
    /**
     * elapsedRealtime at sync time; being monotonic, it is not shifted when the user changes the
     * device clock.
     */
    private long clientTimestamp;

    public synchronized void init() {
        // 初始化获取后台服务器时间
        syncServerTime();
    }

    @Override
    public void syncServerTime() {
        if (isExecuting.compareAndSet(false, true)) {
            try {
                Date serverDt = requestServerTime();
                // A null result leaves all three fields unchanged, so the hour check stays true
                // and later calls schedule again.
                if (serverDt != null) {
                    serverTimestamp = serverDt.getTime();
                    clientTimestamp = SystemClock.elapsedRealtime();
                    lastCheckServerTimeTime = System.currentTimeMillis();
                }
            } finally {
                // Reset in finally, so an exception from requestServerTime does not leave future
                // syncs blocked.
                isExecuting.set(false);
            }
        }
    }

    @Override
    public Date requestServerTime() {
        return null;
    }

    @Override
    public void clearTimeStamp() {
        TimeUtils.clearTimeStamp();
    }

    @Override
    public long getTimeStamp(String key) {
        return TimeUtils.getTimeStamp(key);
    }

    @Override
    public void setTimeStamp(String key, long value) {
        TimeUtils.setTimeStamp(key, value);
    }

    @Override
    public String getTimeStampKey(String key) {
        return TimeUtils.getTimeStampKey(key);
    }

    @Override
    public void setTimeStamp(long userId, String key, long value) {
        TimeUtils.setTimeStamp(userId, key, value);
    }

    @Override
    public long getTimeStamp(long userId, String key) {
        return TimeUtils.getTimeStamp(userId, key);
    }

    @Override
    public long getServerTime() {
        // 60 * 60 * 1000 = 3,600,000 ms. The isExecuting check only avoids scheduling while a sync
        // runs, and this call still returns the old estimate.
        if ((System.currentTimeMillis() - lastCheckServerTimeTime) > 60 * 60 * 1000
                && !isExecuting.get()) {
            try {
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        syncServerTime();
                    }
                }, 30);
            } catch (Exception e) {
                LogUtil.e("getServerTime", e.getMessage());
            }
        }

        // Example: server 1,000,000 stored at elapsed 5,000; at elapsed 8,000 the result is
        // 1,000,000 + 3,000 = 1,003,000.
        if (serverTimestamp > 0 && clientTimestamp > 0) {
            long currentElapsedTime = SystemClock.elapsedRealtime();
            long elapsedTime = currentElapsedTime - clientTimestamp;
            return serverTimestamp + elapsedTime;
        }

        return System.currentTimeMillis();
    }


    public static long getCorrectServerTime() {
        return getInstance().getServerTime();
    }

    public static class SingletonHolder {
        private final static TimeManager sInstance = new TimeManager();

        private SingletonHolder() {
        }
    }

    public static TimeManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private TimeManager() {

    }

}
