/*
 * Counts requests and failures inside fixed time buckets, where a bucket is currentTimeMillis
 * divided by the interval. total, failed and the error-code list share one bucket number.
 * Whichever of incr, failed or isOverThreshold first sees a new bucket resets all of them, and
 * compareAndSet lets only one caller win that reset.
 */
package mtopsdk.mtop.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import mtopsdk.common.util.TBSdkLog;

/**
 * 接口调用的采样统计
 */
public class DispatchStatistics {

    private static final String TAG = "mtopsdk.DispatchStatistics";

    private long intervalMillis = 60000L;
    private long threshold = 5L;

    private List<Integer> errorCodeList;

    private AtomicLong timezone ;
    private AtomicLong total = new AtomicLong(0L);
    private AtomicLong failed = new AtomicLong(0L);



    /**
     * threshold always takes the argument, replacing the default 5. For example, intervalSeconds
     * 60 gives 60000 ms, and at 125000 ms the first bucket is 2.
     */
    public DispatchStatistics(long intervalSeconds, long threshold) {
        if (intervalSeconds > 0L) {
            this.intervalMillis = 1000L * intervalSeconds;
        }
        // 非正的周期使用默认周期
        this.timezone = new AtomicLong(System.currentTimeMillis() / intervalMillis);
        // A copy-on-write list lets failed add codes while another thread reads or clears the
        // list.
        errorCodeList = new CopyOnWriteArrayList<Integer>();

        this.threshold = threshold;
    }

    /**
     * Prints the settings and counters at error level, but only when logging is on.
     */
    private void log(String type) {
        if (TBSdkLog.isPrintLog()) {
            StringBuilder sb = new StringBuilder("[DispatchStatistics(");
            sb.append("threshold=").append(threshold);
            sb.append(",interval=").append(this.intervalMillis / 1000L);
            sb.append(")]");
            sb.append("  type=").append(type);
            sb.append(", total=").append(total.get());
            sb.append(", failed=").append(failed.get());
            sb.append(", timezone=").append(timezone.get());
            sb.append(", errcodeList=").append(errorCodeList);
            TBSdkLog.e(TAG, sb.toString());
        }
    }


    /**
     * Returns the failure count in the current bucket including this one; on a new bucket the
     * compareAndSet winner resets first, so the first failure of a new bucket normally returns 1.
     */
    public long failed(int errcode) {
        long timeInterval = timezone.get();
        long time = System.currentTimeMillis() / intervalMillis;

        if (timeInterval == time) {
            errorCodeList.add(errcode);
            return failed.incrementAndGet();
        } else {
            // 进入新的统计周期时重置计数
            if (timezone.compareAndSet(timeInterval, time)) {
                reset();
            }
            errorCodeList.add(errcode);
            return failed.incrementAndGet();
        }
    }

    public List<Integer> getErrorCodeList() {
        return errorCodeList;
    }


    /**
     * Uses the same bucket and reset logic as failed, but for the total count.
     */
    public long incr() {
        long timeInterval = timezone.get();
        long time = System.currentTimeMillis() / intervalMillis;

        if (timeInterval == time) {
            return total.incrementAndGet();
        } else {
            // 进入新的统计周期时重置计数
            if (timezone.compareAndSet(timeInterval, time)) {
                reset();
            }
            return total.incrementAndGet();
        }
    }

    /**
     * True when failed >= threshold in the current bucket, for example at the fifth failure with
     * threshold 5. When the bucket has moved on, the caller that wins compareAndSet resets and
     * returns false, while a losing caller reads the count instead.
     */
    public boolean isOverThreshold() {
        boolean ret = false;

        long timeInterval = timezone.get();
        long time = System.currentTimeMillis() / intervalMillis;

        if (timeInterval == time) {
            ret = failed.get() < threshold ? false : true;
            if (ret) {
                log("OverThreshold");
            }
        } else {
            if (timezone.compareAndSet(timeInterval, time)) {
                log("OverTimezone");
                reset();
            } else {
                ret = failed.get() < threshold ? false : true;
            }
        }

        return ret;
    }

    /**
     * Clears all three counters but leaves the bucket number alone; it is also called directly
     * after a degrade.
     */
    public void reset() {
        this.total.set(0L);
        this.failed.set(0L);
        errorCodeList.clear();
    }



}
