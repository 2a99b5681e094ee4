/*
 * Reports success or failure of API execution as alarms on the RAINBOW module's g_api_req point,
 * tagging each with the caller's API version string.
 */
package com.taobao.daldafen.android.newrainbow.agent.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MonitorGuestRApi {

    private static final String MODULE = "RAINBOW";
    public static final String MONITOR_POINT_API_EXECUTE = "g_api_req";

    /**
     * The version, exception and message are passed on as given, with no prefixes.
     */
    public static void commitExecuteFailed(String apiVersion, String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_API_EXECUTE
                , apiVersion
                , exception
                , errorMsg);
    }

    public static void commitExecuteSuccess(String apiVersion){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_API_EXECUTE, apiVersion);
    }
}
