/*
 * Keeps four offline-request counters and a day-of-year stamp in one shared instance, reached
 * through getInstance. Each synchronized on* method bumps one counter and calls trackEvent. When
 * the sum of the total and offline counts is a multiple of ten, trackEvent either reports the
 * counters through a_2.a, if the stored day differs from today, or just saves them. Reporting
 * resets every counter, stamps today's day and saves that state to SharedPreferences, from which
 * the holder reloads it on first use.
 */
package mtopsdk.mtop.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.a.a.a_2;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;

/**
 * 离线请求统计信息类
 */
public class OfflineRequestStatistic {

    public static final String TAG = "mtopsdk.OfflineRequestStatistic";

    /**
     * SharedPreferences file name; the key constants below serve both as preference keys and as
     * keys in the reported map.
     */
    public static final String OFFLINE_REQUEST_STATISTIC = "offlineRequest_statistic";
    public static final String PAGE_NAME                 = "Page_OfflineOp";
    public static final int    EVENT_ID                  = 65151;
    public static final String TOTAL_OP_COUNT            = "totalOpCount";
    public static final String OFFLINE_OP_COUNT          = "offlineOpCount";
    public static final String SEND_FAIL_COUNT           = "sendFailCount";
    public static final String OP_ENQUEUE_FAIL_COUNT     = "opEnqueueFailCount";
    public static final String STATISTIC_DATE            = "statisticDate";

    /**
     * 总的离线请求次数
     */
    private int totalOpCount      = 0;
    /**
     * 离线请求当次发起次数
     */
    private int offlineOpCount    = 0;
    /**
     * 发送离线请求失败次数
     */
    private int sendFailCount     = 0;
    /**
     * 离线请求入库失败次数
     */
    private int opEnqueueFailCount = 0;

    /**
     * 统计日期，按天统计；day of year
     */
    private int statisticDate = 0;

    /**
     * Package-private so only the holder creates the shared instance; fields stay at zero until
     * recoverFromSharedPreferences runs.
     */
    OfflineRequestStatistic() {
    }

    final boolean checkNeedUTCommit() {
        // Compares only the day number (1 to 366), so stored 45 and today 46 gives true; the year
        // is not part of the check.
        return this.statisticDate != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The first call initializes the holder class, which loads the saved counts and may report
     * them before returning.
     */
    public static OfflineRequestStatistic getInstance() {
        return OfflineRequestStatisticHolder.instance;
    }

    /**
     * 进行UT统计埋点
     */
    final void performUTCommit() {
        TBSdkLog.d(TAG, "performUTCommit");
        // The offline count goes to a_2.a as its own argument, so only the other three counters
        // are put in the map.
        Map<String, String> measureMap = new HashMap<>();
        measureMap.put(TOTAL_OP_COUNT, String.valueOf(this.totalOpCount));
        measureMap.put(SEND_FAIL_COUNT, String.valueOf(this.sendFailCount));
        measureMap.put(OP_ENQUEUE_FAIL_COUNT, String.valueOf(this.opEnqueueFailCount));

        a_2.a(PAGE_NAME, EVENT_ID, "offlineOp", String.valueOf(this.offlineOpCount), null, measureMap);

        // The reset must come after the map is built. Persisting after it saves the zeroed counts
        // with today's day, so a restart on the same day does not report again.
        resetStatisticCount();
        persistToSharedPreferences();
    }

    /**
     * 持久化当前状态至SharedPreference
     */
    private void persistToSharedPreferences() {
        try {
            TBSdkLog.d(TAG, "persistToSharedPreferences");
            Context appContext = SDKConfig.getInstance().getGlobalContext();
            SharedPreferences sp = appContext.getSharedPreferences(OFFLINE_REQUEST_STATISTIC, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(TOTAL_OP_COUNT, this.totalOpCount);
            editor.putInt(OFFLINE_OP_COUNT, this.offlineOpCount);
            editor.putInt(SEND_FAIL_COUNT, this.sendFailCount);
            editor.putInt(OP_ENQUEUE_FAIL_COUNT, this.opEnqueueFailCount);
            editor.putInt(STATISTIC_DATE, this.statisticDate);

            // From API 9, apply writes to disk asynchronously; older devices fall back to a
            // blocking commit.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();//异步apply写磁盘
            }else{
                editor.commit();//同步commit写磁盘
            }
        }catch (Exception e){
            // Any failure, such as a null global context, is only logged and the in-memory counts
            // are kept.
            TBSdkLog.e(TAG, "persist to sharedPreferences failed.", e);
        }
    }

    /**
     * 从SharedPreferences中进行恢复
     */
    final void recoverFromSharedPreferences() {
        try {
            Context appContext = SDKConfig.getInstance().getGlobalContext();
            SharedPreferences sp = appContext.getSharedPreferences(OFFLINE_REQUEST_STATISTIC, Context.MODE_PRIVATE);
            totalOpCount = sp.getInt(TOTAL_OP_COUNT, 0);
            offlineOpCount = sp.getInt(OFFLINE_OP_COUNT, 0);
            sendFailCount = sp.getInt(SEND_FAIL_COUNT, 0);
            opEnqueueFailCount = sp.getInt(OP_ENQUEUE_FAIL_COUNT, 0);
            // Defaults to today when no day is saved, so a first launch does not report empty
            // counts at once.
            statisticDate = sp.getInt(STATISTIC_DATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        } catch (Exception e) {
            // Fields are assigned in order, so a failure part way leaves the earlier ones loaded
            // and the later ones at their previous values.
            TBSdkLog.e(TAG, "recover from sharedPreferences failed.", e);
        }
    }

    /**
     * 统计计数重置
     */
    private void resetStatisticCount() {
        this.totalOpCount = 0;
        this.offlineOpCount = 0;
        this.sendFailCount = 0;
        this.opEnqueueFailCount = 0;
        this.statisticDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 在线请求或离线请求执行一次，将进行一次打点记录&合理时机进行一次UT统计
     */
    private void trackEvent() {
        // Only totalOpCount and offlineOpCount enter the check. For example, 7 + 3 = 10 passes,
        // and a later fail-count increment while the sum is still 10 passes again; right after a
        // reset, the sum 0 also passes.
        if ((this.totalOpCount + this.offlineOpCount) % 10 == 0) {//避免频繁打点
            if (TBSdkLog.isPrintLog()) {
                Log.d(TAG, this.toString());
            }

            // Runs under the caller's lock, since every on* method is synchronized.
            if(checkNeedUTCommit()) {
                performUTCommit();//进行UT统计
            }else {
                persistToSharedPreferences();//无需UT统计则进行一次打点记录，之后也有机会进行UT统计
            }
        }
    }

    /**
     * 在入库和在线发起成功或失败统一更新统计值时，进行数据打点
     */
    public synchronized void onOfflineOpCount() {
        offlineOpCount++;
        Log.d(TAG, "onOfflineOpCount:" + offlineOpCount);
        trackEvent();//事件跟踪
    }

    public synchronized void onOpEnqueueFailCount() {
        opEnqueueFailCount++;
        Log.d(TAG, "onOpEnqueueFailCount:" + opEnqueueFailCount);
        trackEvent();
    }

    public synchronized void onSendFailCount() {
        sendFailCount++;
        Log.d(TAG, "onSendFailCount:" + sendFailCount);
        trackEvent();
    }

    public synchronized void onTotalOpCount() {
        totalOpCount++;
        Log.d(TAG, "onTotalOpCount:" + totalOpCount);
        trackEvent();
    }


    @Override
    public String toString() {
        StringBuilder infoSb = new StringBuilder(128);
        infoSb.append("[OfflineRequestStatistic]: ")
                .append(TOTAL_OP_COUNT).append(":").append(totalOpCount).append(" ")
                .append(OFFLINE_OP_COUNT).append(":").append(offlineOpCount).append(" ")
                .append(SEND_FAIL_COUNT).append(":").append(sendFailCount).append(" ")
                .append(OP_ENQUEUE_FAIL_COUNT).append(":").append(opEnqueueFailCount).append(" ")
                .append(STATISTIC_DATE).append(":").append(statisticDate);

        return infoSb.toString();
    }
}
