/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track): a plain replacement that lets the
 * program's code run; written from what its callers use. Monitoring alarms go to the log, and to
 * the monitor adapter the program registers.
 */
package com.alibaba.poplayer.track;

import android.util.Log;

import com.alibaba.poplayer.track.adapter.IAppMonitorAdapter;

import java.util.Map;

public class AppMonitorManager {
    private static final String TAG = "PopLayerMonitor";
    private static final AppMonitorManager INSTANCE = new AppMonitorManager();

    private volatile IAppMonitorAdapter monitorAdapter;

    public static AppMonitorManager instance() {
        return INSTANCE;
    }

    public void registerAppMonitorAdapter(IAppMonitorAdapter adapter) {
        monitorAdapter = adapter;
    }

    public IAppMonitorAdapter getAppMonitorAdapter() {
        return monitorAdapter;
    }

    public void alarmSuccess(String point, Map<String, String> args) {
        Log.i(TAG, "success " + point + " " + args);
        IAppMonitorAdapter adapter = monitorAdapter;
        if (adapter != null) {
            adapter.alarmSuccess(point, args);
        }
    }

    public void alarmFail(String point, String errorCode, String errorMsg, Map<String, String> args) {
        Log.w(TAG, "fail " + point + " code=" + errorCode + " msg=" + errorMsg + " " + args);
        IAppMonitorAdapter adapter = monitorAdapter;
        if (adapter != null) {
            adapter.alarmFail(point, errorCode, errorMsg, args);
        }
    }
}
