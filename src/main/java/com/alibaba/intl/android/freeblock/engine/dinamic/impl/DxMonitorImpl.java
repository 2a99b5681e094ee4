/*
 * Adapts DinamicX's monitoring interface to AppMonitor. Each alarm, counter and stat call is
 * forwarded with its arguments unchanged to the AppMonitor.Alarm, Counter or Stat method of the
 * same shape. Paired overloads differ only in whether the extra arg string is passed.
 */
package com.alibaba.intl.android.freeblock.engine.dinamic.impl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.dinamicx.monitor.IDXAppMonitor;

/**
 * AppMonitor 实现类
 */
public class DxMonitorImpl implements IDXAppMonitor {

    @Override
    public void alarm_commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
        // Overload carrying an extra arg string alongside the error code and message.
        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
    }

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint, String arg) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
    }

    @Override
    public void counter_commit(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }

    @Override
    public void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        // Overload without the arg string, for failures reported with only a code and message.
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);
    }

    @Override
    public void counter_commit(String module, String monitorPoint, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, value);
    }

    @Override
    public void stat_begin(String module, String monitorPoint, String measureName) {
        // begin and end are forwarded as separate calls, so pairing them by module, monitor point
        // and measure name is left to the caller and AppMonitor.
        AppMonitor.Stat.begin(module, monitorPoint, measureName);
    }

    @Override
    public void stat_commit(String module, String monitorPoint, double value) {
        AppMonitor.Stat.commit(module, monitorPoint, value);
    }

    @Override
    public void stat_end(String module, String monitorPoint, String measureName) {
        AppMonitor.Stat.end(module, monitorPoint, measureName);
    }
}
