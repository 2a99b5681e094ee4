/*
 * Reports the outcome of three request kinds, bind, HTTP and ping, as success or failure alarms on
 * separate RAINBOW points. Each kind has a failure method and a success method for its own point.
 */
package com.taobao.daldafen.android.newrainbow.agent.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MonitorGuestRBRequest {

    private static final String MODULE = "RAINBOW";
    public static final String MONITOR_POINT_BIND_EXECUTE = "g_bind_req";
    public static final String MONITOR_POINT_HTTP_EXECUTE = "g_http_req";
    public static final String MONITOR_POINT_PING_EXECUTE = "g_ping_req";

    /**
     * Unlike the attach alarm, the exception and message are sent as given, with no prefix.
     */
    public static void commitBindExecuteFailed(String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_BIND_EXECUTE
                , exception
                , errorMsg);
    }

    public static void commitBindExecuteSuccess(){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_BIND_EXECUTE);
    }

    public static void commitHttpExecuteFailed(String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_HTTP_EXECUTE
                , exception
                , errorMsg);
    }

    public static void commitHttpExecuteSuccess(){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_HTTP_EXECUTE);
    }


    /**
     * Ping failures use the same two-string form as bind and HTTP, so the three points can be
     * compared field by field.
     */
    public static void commitPingExecuteFailed(String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_PING_EXECUTE
                , exception
                , errorMsg);
    }

    public static void commitPingExecuteSuccess(){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_PING_EXECUTE);
    }
}
