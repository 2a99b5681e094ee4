/*
 * Times database transactions per thread: startMonitor records when a thread began, and
 * stopMonitor removes that time and logs a warning if more than one second passed. Until
 * initBlockMonitor creates the map, both calls do nothing.
 */
package android.nirvana.monitor;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库事务阻塞监控：记录每个线程开启事务的时间，事务结束时若耗时超过阈值则输出警告
 */
public class DatabaseMonitor {

    /**
     * 是否开启监控；在数据库创建之前设置才会生效
     */
    public static boolean ENABLE_MONITOR = false;

    private static final String TAG = "DatabaseMonitor";
    private static final long BLOCK_THRESHOLD_MS = 1000;

    private final String mName;
    /**
     * Null until initBlockMonitor; a concurrent map so different threads can record and remove
     * their own entries at the same time.
     */
    private Map<Thread, Long> mStartTimes;

    public DatabaseMonitor(String name) {
        mName = name;
    }

    public void initBlockMonitor() {
        mStartTimes = new ConcurrentHashMap<>();
    }

    public void startMonitor(Thread thread) {
        if (mStartTimes != null && thread != null) {
            // A second start on the same thread overwrites the first, so the time is measured from
            // the latest start.
            mStartTimes.put(thread, SystemClock.elapsedRealtime());
        }
    }

    public void stopMonitor(Thread thread) {
        if (mStartTimes == null || thread == null) {
            return;
        }
        Long start = mStartTimes.remove(thread);
        if (start == null) {
            return;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock don't alter the cost.
        long cost = SystemClock.elapsedRealtime() - start;
        if (cost > BLOCK_THRESHOLD_MS) {
            Log.w(TAG, mName + " transaction on " + thread.getName() + " took " + cost + "ms");
        }
    }
}
