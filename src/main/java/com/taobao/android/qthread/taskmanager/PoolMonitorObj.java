/*
 * Watches a PoolServer for sustained full load and reports how long it lasted. On each doCollect
 * call made more than check_period after the last check, it compares active threads with the core
 * pool size. The first full sample marks a busy start, and a sample that is no longer full reports
 * the busy span and clears it. A span reaching one hour is reported and restarted. The pool is
 * held weakly so that monitoring does not keep it alive.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.base.monitor.MonitorObj;
import com.taobao.android.qthread.base.pool.PoolServer;
import com.taobao.android.qthread.debug.Debug;

import java.lang.ref.WeakReference;
import java.util.Calendar;

class PoolMonitorObj extends MonitorObj {
    private long lastCheckTime;
    /**
     * 检测周期 默认60s
     */
    private int check_period = 60 * 1000;
    private long lastBusyStartTime = -1;
    private static final int commit_period = 60 * 60 * 1000;
    private WeakReference<PoolServer> poolServerWeakReference;

    public PoolMonitorObj(PoolServer poolServer, int checkPeriodSeconds) {
        this(System.nanoTime());
        // The period is given in seconds and stored in milliseconds, e.g. 60 becomes 60000.
        this.check_period = checkPeriodSeconds * 1000;
        this.poolServerWeakReference = new WeakReference<PoolServer>(poolServer);
    }

    public PoolMonitorObj(long createTime) {
        super(createTime);
    }

    private void commit(long bewTime, long st, String name) {
        // The duration is reported in whole seconds, together with the local hour of day at which
        // the busy span began.
        long m = bewTime / 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(st);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (Debug.DEBUG) {
            TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- commit -- m " + m + " hour " + hour + " pool " + name);
        }
        TaskMonitor.Committer.commitPoolFullLoaded(m, hour, name);
    }

    @Override
    public boolean doCollect() {
        PoolServer poolProxy = poolServerWeakReference.get();
        if (poolProxy == null) {
            //PoolServer已被回收
            return true;
        }
        // lastCheckTime starts at 0, so the first collect always passes the period check.
        long st = lastCheckTime;
        long now = System.currentTimeMillis();
        long delta = now - st;
        if (delta > check_period) {
            lastCheckTime = now;
            int activeCount = poolProxy.getActiveCount();
            int corePoolSize = poolProxy.getCorePoolSize();
            boolean isFullLoaded = (activeCount == corePoolSize);

            if (Debug.DEBUG) {
                TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- doCollect -- ac " + activeCount + " cc " + corePoolSize + " full loaded " + isFullLoaded);
            }
            if (isFullLoaded) {
                if (lastBusyStartTime > 0) {
                    // Example: busy since 10:15 and full again at the 11:16 check gives a delta of
                    // 61 minutes, so 3660 seconds are reported with hour 10 and the window
                    // restarts at this check.
                    delta = now - lastBusyStartTime;
                    //繁忙
                    if (delta >= commit_period) {
                        //更新并保存
                        if (Debug.DEBUG) {
                            TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- doCollect match -- st " + lastBusyStartTime + " busy duration " + delta);
                        }
                        commit(delta, lastBusyStartTime, poolProxy.getName());
                        //更新上报时间
                        lastBusyStartTime = lastCheckTime;
                    } else {
                        if (Debug.DEBUG) {
                            TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- doCollect keep -- st " + lastBusyStartTime + " busy duration " + delta);
                        }
                    }
                } else {
                    //第1次开始负载
                    if (Debug.DEBUG) {
                        TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- doCollect mark busy start time " + lastCheckTime);
                    }
                    lastBusyStartTime = lastCheckTime;
                }
            } else {
                //非繁忙
                if (lastBusyStartTime > 0) {
                    delta = now - lastBusyStartTime;
                    //满载状态结束
                    if (Debug.DEBUG) {
                        TaskLogger.d("PoolMonitorObj", "PoolMonitorObj -- doCollect done -- st " + lastBusyStartTime + " busy duration " + delta);
                    }
                    commit(delta, lastBusyStartTime, poolProxy.getName());
                    lastBusyStartTime = -1;
                }
            }
        }
        return false;
    }
}
