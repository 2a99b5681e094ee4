/*
 * Static tracking hooks that upload nothing: each call writes one debug log line under a single
 * tag and keeps no state, so the calls need no particular order.
 */
package com.taobao.tao.amp.utils;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Usage tracking of the message SDK (counters, events, successes, failures, stats). Nothing is
 * uploaded: each record is written to the log.
 */
public class AmpTracker {
    private static final String TAG = "amp_sdk:AmpTracker";

    public static void commitCounter(String module, String point, Object arg, double value) {
        // Null arguments print as "null" through string concatenation, and value prints in Java's
        // double form, so 3 appears as "3.0".
        Log.d(TAG, "counter " + module + "/" + point + " arg=" + arg + " value=" + value);
    }

    public static void commitEvent(String event, Properties properties) {
        // Properties prints through its toString as {key=value, ...}, or as "null" when none is
        // given.
        Log.d(TAG, "event " + event + " " + properties);
    }

    public static void commitFail(String module, String point, String errorCode, String errorMsg) {
        Log.d(TAG, "fail " + module + "/" + point + " code=" + errorCode + " msg=" + errorMsg);
    }

    public static void commitStat(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        // Both maps print through their toString, dimensions first and then measures.
        Log.d(TAG, "stat " + module + "/" + point + " " + dimensions + " " + measures);
    }

    public static void commitSuccess(String module, String point) {
        Log.d(TAG, "success " + module + "/" + point);
    }

    public static void registerStat(String module, String point, List<String> measures, List<String> dimensions, boolean commitDetail) {
        Log.d(TAG, "register " + module + "/" + point + " " + measures + " " + dimensions);
    }
}
