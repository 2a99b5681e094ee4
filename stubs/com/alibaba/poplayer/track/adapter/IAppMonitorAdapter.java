/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.track.adapter;

import java.util.Map;

/** Where the engine's alarms, counters and stats go. */
public interface IAppMonitorAdapter {
    void alarmFail(String eventId, String errorCode, String errorMsg, Map<String, String> args);

    void alarmSuccess(String eventId, Map<String, String> args);

    void count(String eventId, Map<String, String> args, double value);

    void stat(String eventId, Map<String, String> dimensions, Map<String, Double> measures);
}
