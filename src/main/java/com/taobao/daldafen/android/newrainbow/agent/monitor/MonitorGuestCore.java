/*
 * Reports the outcome of attaching to the host as a success or failure alarm on the RAINBOW
 * module's g_attach_host_req point.
 */
package com.taobao.daldafen.android.newrainbow.agent.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MonitorGuestCore {

    private static final String MODULE = "RAINBOW";
    public static final String MONITOR_POINT_ATTACH = "g_attach_host_req";

    /**
     * Failure strings are prefixed, so an exception "Timeout" is sent as "ex: Timeout".
     */
    public static void commitAttachFailed(String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_ATTACH
                , "ex: " + exception
                , "ex message: " + errorMsg);
    }

    public static void commitAttachSuccess(){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_ATTACH);
    }

}
