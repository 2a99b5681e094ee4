/*
 * Estimates server time by pairing one server timestamp with the SystemClock.elapsedRealtime
 * reading taken when it arrived, then adding the time elapsed since. A single shared instance
 * moves between STATE_NONE, STATE_LOADING and STATE_SUCCESS: requestTimeStamp sets LOADING and
 * starts an async call, whose callback ends in SUCCESS or NONE, and refreshIfNeeded fetches only
 * from NONE. Listeners hear onStart when a request begins and onReceived with the outcome. The
 * base pair can be saved to and restored from SharedPreferences.
 */
package com.taobao.tao.timestamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeStampManager {

    /**
     * The JVM creates the instance once, when getInstance first touches this holder.
     */
    private static class SingletonHolder {
        private static TimeStampManager instance;

        static {
            ReportUtil.by(-1782917085);
            instance = new TimeStampManager();
        }
    }

    /**
     * 静止状态
     */
    public static final int STATE_NONE = -1;
    /**
     * 加载状态，正在从服务器获取时间戳
     */
    public static final int STATE_LOADING = 0;
    /**
     * 成功获取时间戳，可以从此类中获取时间戳
     */
    public static final int STATE_SUCCESS = 1;

    public String TAG = "TimeStampManager";

    private int state = STATE_NONE;

    /**
     * 基础的开机时间（SystemClock.elapsedRealtime）
     */
    private long baseTimeElapsed = android.os.SystemClock.elapsedRealtime();

    /**
     * 基础的服务器时间
     */
    private long baseServerTimestamp = new Date().getTime();

    /**
     * 获取时间缀请求对象
     */
    private GetTimeStampRequest request = null;

    private ApiProxy apiProxy = null;

    private ApiID apiID = null;

    private List<TimeStampStateListener> callbacks;

    private static final String KEY_BASE_TIME_ELAPSED = "base_time_elapsed";

    private static final String KEY_BASE_SERVER_TIMESTAMP = "base_server_timestamp";

    static {
        ReportUtil.by(-1047802032);
    }

    /**
     * Until a response or restore arrives, the base pair is the device clock read at construction,
     * so getCurrentTimeStamp returns local time.
     */
    public TimeStampManager() {
        request = new GetTimeStampRequest();
        callbacks = new ArrayList<TimeStampStateListener>();
    }

    public static TimeStampManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 此public接口主要提供给外部启动和唤醒用
     */
    public void refresh() {
        refreshIfNeeded();
    }

    /**
     * 此方法主要用于外部强制停止请求timestamp
     */
    public void onStop() {
        if (state == STATE_LOADING) { // 正在加载状态
            if(apiID != null && apiProxy != null) {
                apiProxy.cancelApiCall(apiID);
            }
        }
    }

    /**
     * 启动更新时间戳任务，
     *
     * @param forceNewTask 是否新启动任务
     * @return true，已发起请求，false，还在更新中
     */
    public boolean requestTimeStamp(boolean forceNewTask) {
        // With forceNewTask the pending call is cancelled and a new one started; without it the
        // pending call is left alone and false is returned.
        if (state == STATE_LOADING) { // 正在加载状态
            if (forceNewTask) {
                if(apiID != null && apiProxy != null) {
                    apiProxy.cancelApiCall(apiID);
                    TaoLog.Logd(TAG, "get time stamp has been canceled");
                }
            } else {
                return false;// 已经处在正在加载状态，直接返回
            }

        }
        // 状态置为正在加载中...
        state = STATE_LOADING;

        for (TimeStampStateListener listener : callbacks) {
            listener.onStart();
        }

        // The ApiID is kept so that onStop or a forced request can cancel this call.
        apiProxy = new ApiProxy(null);
        apiID = apiProxy.asyncApiCall(request, GetTimeStampResponse.class, new MultiTaskAsyncDataListener() {
            @Override
            public void onProgress(Object ref, String message, int currentProgress, int sumProgress) {
                state = STATE_LOADING;
            }

            @Override
            public void onDataArrive(Object ref, ApiResult apiResult) {
                // Reset to NONE first so that each failure ends in NONE and the next
                // refreshIfNeeded retries. Failures include a null or unsuccessful result, a null
                // payload or a non-numeric t.
                state = STATE_NONE;
                if (apiResult != null && apiResult.isApiSuccess()) {
                    try {
                        GetTimeStampResponse response = (GetTimeStampResponse) apiResult.data;
                        GetTimeStampData dataResponse = (GetTimeStampData) response.getData();
                        String t = dataResponse.getT();
                        // t must be a decimal long such as "123456789"; anything else throws into
                        // the catch below.
                        long timeStamp = Long.parseLong(t);
                        updateBaseTime(timeStamp);
                        state = STATE_SUCCESS;
                        TaoLog.Logd(TAG,"get service time stamp success ,t:"+t);
                    } catch (Exception e) {
                        state = STATE_NONE;
                    }
                }
                // Listeners get onReceived exactly once per response, with the final state.
                for (TimeStampStateListener listener : new ArrayList<TimeStampStateListener>(callbacks)) {
                    // Iterating a copy lets a listener remove itself inside onReceived without a
                    // ConcurrentModificationException.
                    listener.onReceived(state);
                }
            }
        });
        TaoLog.Logd(TAG, "start pull time stamp from server");
        return true;
    }

    /**
     * 根据情况判断是否自动更新时间戳，此方法在调用getCurrentTimeStamp时触发
     * @return
     */
    public boolean refreshIfNeeded() {
        // LOADING already has a call pending, and after SUCCESS no automatic refresh happens.
        if (state == STATE_NONE) { // 取不到Time Stamp.
            return requestTimeStamp(false);
        }
        return false;
    }

    /**
     * 更新基础时间
     * @param timeStamp 服务器返回的时间戳
     */
    private void updateBaseTime(long timeStamp) {
        // Both values change together; the estimate is only right while the elapsed reading
        // belongs to the same moment as the server value.
        baseTimeElapsed = android.os.SystemClock.elapsedRealtime();
        baseServerTimestamp = timeStamp;
        TaoLog.Logd(TAG, "update baseServerTimeStamp: " + baseServerTimestamp
                + " | update baseTimeElapsed: " + baseTimeElapsed);
    }

    /**
     * 供外部获取时间戳使用
     * @return
     */
    public long getCurrentTimeStamp() {
        // Example: a server value of 1,000,000 stored at elapsed 5,000 and read at elapsed 8,000
        // gives 1,003,000. The value is taken before refreshIfNeeded, so a fetch started here only
        // helps later calls.
        long ret = baseServerTimestamp + (android.os.SystemClock.elapsedRealtime() - baseTimeElapsed);
        refreshIfNeeded();
        return ret;
    }


    /**
     * 供外部获取当前时间戳状态
     *
     * @return 当前的状态
     */
    public int getState() {
        return state;
    }



    /**
     * 增加监听
     * @param listener
     */
    public void addStateListener(TimeStampStateListener listener) {
        // Duplicates by equals are ignored, so a listener gets each event once.
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    /**
     * 去掉监听
     * @param listener
     */
    public void removeStateListener(TimeStampStateListener listener) {
        callbacks.remove(listener);
    }

    public static final String TIMESTAMP_ACTION = "com.taobao.tao.timestamp.action.TIMESTAMP_ACTION";
    public static final String PREFERENCES_NAME = "timestamp_difference";

    public void saveToPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_BASE_TIME_ELAPSED, this.baseTimeElapsed);
        editor.putLong(KEY_BASE_SERVER_TIMESTAMP, this.baseServerTimestamp);
        editor.commit();
    }

    public void restoreFromPreferences(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // -1 marks a missing key; unless both values are positive, nothing changes.
        long tmpKeyBaseTimeElapsed = preferences.getLong(KEY_BASE_TIME_ELAPSED, -1);
        long tmpKeyBaseServerTimeStamp = preferences.getLong(KEY_BASE_SERVER_TIMESTAMP, -1);
        if(tmpKeyBaseTimeElapsed > 0 && tmpKeyBaseServerTimeStamp > 0) {
            this.baseTimeElapsed = tmpKeyBaseTimeElapsed;
            this.baseServerTimestamp = tmpKeyBaseServerTimeStamp;
            // SUCCESS stops refreshIfNeeded from fetching, so later reads rely on the restored
            // pair.
            this.state = STATE_SUCCESS;
        }
    }
}
