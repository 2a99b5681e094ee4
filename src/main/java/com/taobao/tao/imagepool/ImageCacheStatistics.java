/*
 * Keeps daily image-cache read and write totals in static fields, mirrored in the
 * "image_cache_statistics" SharedPreferences so they survive restarts. init loads the stored
 * totals and the day-of-year they belong to. recordRead and recordWrite first check whether the
 * day has changed; if it has, statistic() sends the finished day's totals as one TBS event, zeroes
 * them and stores the new day. The counter is then updated, and the totals are written back every
 * tenth read or write. All entry points are synchronized on the class, so the counters are only
 * touched under that lock.
 */
package com.taobao.tao.imagepool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.util.Calendar;

@SuppressLint("NewApi")
public class ImageCacheStatistics {
    private static final String CACHESTATISTICS_STATDATE = "STAT_DATE";
    /**
     * Assigned only by init. recordRead and recordWrite use sEditor without a null check, so init
     * must run before any record call.
     */
    private static SharedPreferences statisticsCache;
    private static SharedPreferences.Editor sEditor;
    /**
     * Counts every read, hit or miss. The cost and size sums below grow only on hits.
     */
    private static int readCount = 0;
    private static final String KEY_READ_TOTAL_TIME = "READ_TOTAL_TIME";
    private static int sHittedTimes = 0;
    private static final String KEY_HITTED_TIME = "HITTED_TIME";
    private static long sReadTimeCostSum = 0;
    private static final String KEY_READ_COST = "READ_COST";
    private static long readSizeSum = 0;
    private static final String KEY_READ_SIZE = "READ_SIZE";
    private static int writeCount = 0;
    private static final String KEY_WRITE_TOTAL_TIME = "WRITE_TOTAL_TIME";
    private static long sWriteTimeCostSum = 0;
    private static final String KEY_WRITE_COST = "WRITE_COST";
    private static long writeSizeSum = 0;
    private static final String KEY_WRITE_SIZE = "WRITE_SIZE";
    /**
     * Day-of-year (1 to 366) the current totals belong to. It stays 0 until init runs, so without
     * init the first record call always counts as a new day and flushes.
     */
    private static int sStatisticsDate = 0;

    static {
        ReportUtil.by(-579518430);
    }

    public synchronized static void init(Context ctx) {
        statisticsCache = ctx.getSharedPreferences("image_cache_statistics", Context.MODE_PRIVATE);
        if (statisticsCache != null) {
            sEditor = statisticsCache.edit();
            readCount = statisticsCache.getInt(KEY_READ_TOTAL_TIME, 0);
            sHittedTimes = statisticsCache.getInt(KEY_HITTED_TIME, 0);
            sReadTimeCostSum = statisticsCache.getLong(KEY_READ_COST, 0);
            readSizeSum = statisticsCache.getLong(KEY_READ_SIZE, 0);
            writeCount = statisticsCache.getInt(KEY_WRITE_TOTAL_TIME, 0);
            writeSizeSum = statisticsCache.getLong(KEY_WRITE_SIZE, 0);
            sWriteTimeCostSum = statisticsCache.getLong(KEY_WRITE_COST, 0);
            try {
                // With no stored date, the period starts today. The putInt is only staged on the
                // editor and is written by the next apply or commit.
                sStatisticsDate = statisticsCache.getInt(CACHESTATISTICS_STATDATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);
            }catch (NumberFormatException e){

            }
        }
    }

    public static synchronized void recordRead(boolean hit, long readTimeCost, long readSize) {
        int today =0;
        try {
             today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // The previous day is flushed and reset before counting, so this read is the first one
            // of the new day.
            if (today != sStatisticsDate) {
                statistic();
            }
        }catch (NumberFormatException e){
            return;
        }
        ++readCount;
        if (hit) {
            ++sHittedTimes;
            // Only hits add time and size, so the average hit cost is sReadTimeCostSum /
            // sHittedTimes, while the hit rate is sHittedTimes / readCount.
            sReadTimeCostSum += readTimeCost;
            readSizeSum += readSize;
        }
        // Writes happen only when readCount is a multiple of 10 (10, 20, ...). Increments between
        // those points exist only in memory until then.
        if (readCount % 10 == 0) {
            sEditor.putInt(KEY_READ_TOTAL_TIME, readCount);
            sEditor.putInt(KEY_HITTED_TIME, sHittedTimes);
            sEditor.putLong(KEY_READ_COST, sReadTimeCostSum);
            sEditor.putLong(KEY_READ_SIZE, readSizeSum);
            // apply writes asynchronously but only exists from API 9; older systems fall back to
            // the synchronous commit.
            if(Build.VERSION.SDK_INT>=9) {
                sEditor.apply();
            }else{
                sEditor.commit();
            }

        }
    }

    public static synchronized void recordWrite(long writeTimeCost, long writeSize) {
        int today = 0;
        try {
             today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (today != sStatisticsDate) {
                statistic();
            }
        }catch (NumberFormatException e){
            return;
        }
        ++writeCount;
        sWriteTimeCostSum += writeTimeCost;
        writeSizeSum += writeSize;
        // Same batching as reads: only every tenth write is persisted.
        if (writeCount % 10 == 0) {
            sEditor.putInt(KEY_WRITE_TOTAL_TIME, writeCount);
            sEditor.putLong(KEY_WRITE_COST, sWriteTimeCostSum);
            sEditor.putLong(KEY_WRITE_SIZE, writeSizeSum);

            if(Build.VERSION.SDK_INT>=9) {
                sEditor.apply();
            }else{
                sEditor.commit();
            }
        }

    }

    /**
     * Sends the totals of the ending day as one TBS event, with the hit count as a separate
     * argument and the other six as "key=value" strings. It then zeroes the counters and persists
     * the zeros and the new date, so the same day is not reported again after a restart.
     */
    private static void statistic() {
        String[] status = new String[]{
                "cr=" + readCount,
                "rt=" + sReadTimeCostSum,
                "rs=" + readSizeSum,
                "wt=" + sWriteTimeCostSum,
                "ws=" + writeSizeSum,
                "wc=" + writeCount
        };
        TBS.Ext.commitEvent(65132,
                null, Integer.toString(sHittedTimes),
                null, status
        );
        // The date is set to today so that later calls on the same day do not trigger another
        // flush.
        sStatisticsDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        sHittedTimes = 0;
        sReadTimeCostSum = 0;
        readCount = 0;
        readSizeSum = 0;
        sWriteTimeCostSum = 0;
        writeSizeSum = 0;
        writeCount = 0;
        if (statisticsCache != null) {
            sEditor.putInt(KEY_HITTED_TIME, sHittedTimes);
            sEditor.putInt(KEY_READ_TOTAL_TIME, readCount);
            sEditor.putLong(KEY_READ_COST, sReadTimeCostSum);
            sEditor.putLong(KEY_READ_SIZE, readSizeSum);
            sEditor.putInt(KEY_WRITE_TOTAL_TIME, writeCount);
            sEditor.putLong(KEY_WRITE_COST, sWriteTimeCostSum);
            sEditor.putLong(KEY_WRITE_SIZE, writeSizeSum);
            sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);
            if(Build.VERSION.SDK_INT>=9) {
                sEditor.apply();
            }else{
                sEditor.commit();
            }
        }
    }
}
