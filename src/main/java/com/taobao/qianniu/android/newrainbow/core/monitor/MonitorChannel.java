/*
 * Reports Rainbow channel events to AppMonitor under the RAINBOW module. Break and close events
 * are counters keyed by channel name, and state dispatch results are success or fail alarms keyed
 * by business type. A second alarm point records hit or miss for host-side state dispatch.
 */
package com.taobao.qianniu.android.newrainbow.core.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class MonitorChannel {

    public static final String MONITOR_POINT_HOST_CHANNEL_STATE_DISPATCH_HIT_OR_MISS = "h_stat_d_hit_or_miss";
    public static final String MONITOR_POINT_CHANNEL_STATE_DISPATCH = "h_state_d";
    public static final String MONITOR_POINT_CHANNEL_BREAK = "channel_break";
    public static final String MONITOR_POINT_CHANNEL_CLOSE = "channel_close";


    private final static String MODULE = "RAINBOW";

    /**
     * Each call adds 1.0 to the channel_break counter, with the channel name as the argument that
     * separates counts.
     */
    public static void commitBreakCount(String channel) {
        AppMonitor.Counter.commit(MODULE, MONITOR_POINT_CHANNEL_BREAK, channel, 1.0);
    }

    public static void commitCloseCount(String channel) {
        AppMonitor.Counter.commit(MODULE, MONITOR_POINT_CHANNEL_CLOSE, channel, 1.0);
    }


    public static void commitStatDispatchFailed(String bizType, String errorCode, String failReason) {
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_CHANNEL_STATE_DISPATCH, bizType, errorCode, failReason);
    }

    public static void commitStatDispatchSuccess(String bizType) {
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_CHANNEL_STATE_DISPATCH, bizType);
    }

    /**
     * A miss is a failed alarm on the hit-or-miss point with no error code or reason.
     * commitStatDispatchHit records the matching success, so together they form the hit rate for
     * each business type.
     */
    public static void commitStatDispatchMiss(String bizType) {
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_HOST_CHANNEL_STATE_DISPATCH_HIT_OR_MISS, bizType,
                null, null);
    }

    public static void commitStatDispatchHit(String bizType) {
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_HOST_CHANNEL_STATE_DISPATCH_HIT_OR_MISS, bizType);
    }


}
