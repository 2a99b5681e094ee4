/*
 * Keeps image cache read and write counters for the current day of year in static fields and
 * mirrors them into the default SharedPreferences so they survive restarts. init must run first:
 * it loads prefs, the shared editor and the stored counters, and recordRead and recordWrite use
 * sEditor without a null check. Each record call first checks whether the day has changed. If it
 * has, statistic() reports the finished day as one TBS event, zeroes every counter and saves the
 * new date. Between rollovers the counters are written back only on every tenth read or write.
 */
package com.taobao.tao.imagepool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.Calendar;

@SuppressLint("NewApi")
public class ImageNewCacheStatistics {
    private final static String CACHESTATISTICS_STATDATE = "imagePool.STAT_DATE";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor sEditor;
    private final static String READ_TOTAL_TIME_KEY = "imagePool.READ_TOTAL_TIME";
    private final static String HITTED_TIME_KEY = "imagePool.HITTED_TIME";
    private final static String READ_COST_KEY = "imagePool.READ_COST";
    private final static String READ_SIZE_KEY = "imagePool.READ_SIZE";
    private final static String WRITE_TOTAL_TIME_KEY = "imagePool.WRITE_TOTAL_TIME";
    private final static String WRITE_COST_KEY = "imagePool.WRITE_COST";
    private final static String WRITE_SIZE_KEY = "imagePool.WRITE_SIZE";

    private static int readTotalCount;
    private static int sHittedTimes;
    private static long sReadTimeCostSum;
    private static long readSizeSum;
    private static int writeTotalCount;
    private static long writeSizeSum;
    private static long sWriteTimeCostSum;

    /**
     * Day of year (1 to 366) that the in-memory counters belong to; it is saved to prefs only by
     * statistic().
     */
    private static int sStatisticsDate;

    static {
        ReportUtil.by(-1817365112);
    }

    public static synchronized void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // If prefs is null, init returns early, so both the editor and the counters keep their
        // previous values.
        if (prefs != null) {
            sEditor = prefs.edit();
        } else {
            return;
        }

        readTotalCount = prefs.getInt(READ_TOTAL_TIME_KEY, 0);
        sHittedTimes = prefs.getInt(HITTED_TIME_KEY, 0);
        sReadTimeCostSum = prefs.getLong(READ_COST_KEY, 0L);
        readSizeSum = prefs.getLong(READ_SIZE_KEY, 0L);
        writeTotalCount = prefs.getInt(WRITE_TOTAL_TIME_KEY, 0);
        writeSizeSum = prefs.getLong(WRITE_SIZE_KEY, 0L);
        sWriteTimeCostSum = prefs.getLong(WRITE_COST_KEY, 0L);
        // Without a stored date, the default is today, so a fresh install starts counting without
        // sending a report first.
        sStatisticsDate = prefs.getInt(CACHESTATISTICS_STATDATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public static synchronized void recordRead(boolean hitted, long readTimeCost, long readSize) {
        // The report runs before this read is counted, so the first read of a new day goes into
        // the new day's totals.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
            statistic();
        }
        readTotalCount++;
        // A miss only raises the total; time cost and size are summed for hits alone, so the
        // per-hit average is sReadTimeCostSum / sHittedTimes.
        if (hitted) {
            sHittedTimes++;
            sReadTimeCostSum += readTimeCost;
            readSizeSum += readSize;
        }

        // Read counters are flushed on reads 10, 20, 30 and so on; counts after the last flush
        // stay only in memory until the next flush or report.
        if (readTotalCount % 10 == 0) {
            sEditor.putInt(READ_TOTAL_TIME_KEY, readTotalCount);
            sEditor.putInt(HITTED_TIME_KEY, sHittedTimes);
            sEditor.putLong(READ_COST_KEY, sReadTimeCostSum);
            sEditor.putLong(READ_SIZE_KEY, readSizeSum);
            // apply() writes asynchronously and exists from API 9; older platforms fall back to
            // the blocking commit().
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }

    public static synchronized void recordWrite(long writeTimeCost, long writeSize) {
        // Same rollover check as recordRead, so writes on a new day also trigger the previous
        // day's report.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
            statistic();
        }
        writeTotalCount++;
        sWriteTimeCostSum += writeTimeCost;
        writeSizeSum += writeSize;

        // Every write is counted in full; the writes are flushed on every tenth call, as reads
        // are.
        if (writeTotalCount % 10 == 0) {
            sEditor.putInt(WRITE_TOTAL_TIME_KEY, writeTotalCount);
            sEditor.putLong(WRITE_COST_KEY, sWriteTimeCostSum);
            sEditor.putLong(WRITE_SIZE_KEY, writeSizeSum);
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }

    /**
     * Runs only from the record methods, which are synchronized, so it reads and resets the
     * counters under the class lock.
     */
    private static void statistic() {
        String[] parameters = new String[6];
        parameters[0] = Integer.toString(readTotalCount);
        parameters[1] = Long.toString(sReadTimeCostSum);
        parameters[2] = Long.toString(readSizeSum);
        parameters[3] = Integer.toString(writeTotalCount);
        parameters[4] = Long.toString(sWriteTimeCostSum);
        parameters[5] = Long.toString(writeSizeSum);
        // The hit count goes in its own argument; the array holds read count, read cost, read
        // size, write count, write cost and write size, in that order.
        TBS.Ext.commitEvent(65132, "newCache", Integer.toString(sHittedTimes), null, parameters);

        // The new date is taken before the counters are saved, so the zeroed counters and the new
        // date are stored together.
        sStatisticsDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        sHittedTimes = 0;
        sReadTimeCostSum = 0;
        readTotalCount = 0;
        readSizeSum = 0;
        sWriteTimeCostSum = 0;
        writeSizeSum = 0;
        writeTotalCount = 0;

        if (prefs != null) {
            sEditor.putInt(HITTED_TIME_KEY, sHittedTimes);
            sEditor.putInt(READ_TOTAL_TIME_KEY, readTotalCount);
            sEditor.putLong(READ_COST_KEY, sReadTimeCostSum);
            sEditor.putLong(READ_SIZE_KEY, readSizeSum);
            sEditor.putInt(WRITE_TOTAL_TIME_KEY, writeTotalCount);
            sEditor.putLong(WRITE_COST_KEY, sWriteTimeCostSum);
            sEditor.putLong(WRITE_SIZE_KEY, writeSizeSum);
            // This is the only place the date is saved, which keeps the stored counters tied to
            // the day they belong to.
            sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }


}
