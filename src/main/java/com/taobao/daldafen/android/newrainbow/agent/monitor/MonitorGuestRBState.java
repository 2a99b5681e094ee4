/*
 * Reports state dispatch: a counter of flow-control events, success or failure of each dispatch,
 * and hit or miss of each dispatch. Every dispatch alarm carries whether the dispatch was limited
 * as its only label.
 */
package com.taobao.daldafen.android.newrainbow.agent.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MonitorGuestRBState {

    private static final String MODULE = "RAINBOW";

    public static final String MONITOR_POINT_RB_STATE_DISPATCH = "g_rb_stat_d";
    public static final String MONITOR_POINT_GUEST_STAT_DISPATCH_HIT_OR_MISS = "g_rb_stat_d_hit_or_miss";
    //关注流控
    public static final String MONITOR_POINT_RB_LIMITED = "g_rb_limited";

    /**
     * Each call adds 1.0 to the counter under one label built from both strings. For example, code
     * "1" and desc "busy" give "cause: 1 desc: busy", and null strings appear as "null".
     */
    public static void commitLimitedCount(String code, String desc){
        AppMonitor.Counter.commit(MODULE, MONITOR_POINT_RB_LIMITED
                , "cause: " + code + " desc: " + desc
                , 1.0);
    }

    /**
     * The label reads "limited: true" or "limited: false".
     */
    public static void commitStatDispatchFailed(boolean limited, String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_RB_STATE_DISPATCH
                , "limited: " + limited
                , exception
                , errorMsg);
    }

    public static void commitStatDispatchSuccess(boolean limited){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_RB_STATE_DISPATCH, "limited: " + limited);
    }

    //分发未命中
    public static void commitStatDispatchMiss(boolean limited){
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_GUEST_STAT_DISPATCH_HIT_OR_MISS, "limited: " + limited, null, null);
    }
    //分发命中
    public static void commitStatDispatchHit(boolean limited){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_GUEST_STAT_DISPATCH_HIT_OR_MISS, "limited: " + limited);
    }


}
