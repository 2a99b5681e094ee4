/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.monitor): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.monitor;

public interface IDXAppMonitor {

    void alarm_commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg);

    void alarm_commitSuccess(String module, String monitorPoint, String arg);

    void counter_commit(String module, String monitorPoint, String arg, double value);

    void alarm_commitFail(String module, String monitorPoint, String errorCode, String errorMsg);

    void alarm_commitSuccess(String module, String monitorPoint);

    void counter_commit(String module, String monitorPoint, double value);

    void stat_begin(String module, String monitorPoint, String measureName);

    void stat_commit(String module, String monitorPoint, double value);

    void stat_end(String module, String monitorPoint, String measureName);
}
