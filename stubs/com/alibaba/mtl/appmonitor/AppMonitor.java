// Stand-in for the app-monitor SDK: alarms, counters and statistics of monitor points are written
// to the log instead of being uploaded.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {

    static final String TAG = "AppMonitor";

    private static final AlarmCommitter ALARMS = new AlarmCommitter();
    private static volatile boolean logEnabled = true;

    public static void init() {
        log("init");
    }

    public static void destroy() {
        log("destroy");
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * In this stub the rate is only written to the log, so every commit is logged whatever the
     * rate, unlike the SDK, which samples its records by it.
     */
    public static void setSampling(int sampling) {
        log("sampling " + sampling);
    }

    public static void turnOnRealTimeDebug(Map<String, String> params) {
        log("real-time debug on " + params);
    }

    public static void turnOffRealTimeDebug() {
        log("real-time debug off");
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        log("register " + module + "/" + monitorPoint + " measures=" + measures + " dimensions=" + dimensions);
    }

    /** The committer of network alarm records. */
    public static AlarmCommitter b() {
        return ALARMS;
    }

    static void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    public static class AlarmCommitter {

        /** Writes the alarm record's fields to the log. */
        public void commitAlarm(Object alarm) {
            log("alarm " + JSON.toJSONString(alarm));
        }
    }

    public static class Alarm {

        public static void commitSuccess(String module, String monitorPoint) {
            log("alarm success " + module + "/" + monitorPoint);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            log("alarm success " + module + "/" + monitorPoint + " " + arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            log("alarm fail " + module + "/" + monitorPoint + " " + errorCode + ": " + errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode,
                String errorMsg) {
            log("alarm fail " + module + "/" + monitorPoint + " " + arg + " " + errorCode + ": " + errorMsg);
        }
    }

    public static class Counter {

        public static void commit(String module, String monitorPoint, double value) {
            log("count " + module + "/" + monitorPoint + " +" + value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            log("count " + module + "/" + monitorPoint + " " + arg + " +" + value);
        }
    }

    public static class OffLineCounter {

        public static void commit(String module, String monitorPoint, double value) {
            log("offline count " + module + "/" + monitorPoint + " +" + value);
        }
    }

    public static class Stat {

        private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

        public static void begin(String module, String monitorPoint, String measureName) {
            STARTS.put(module + "/" + monitorPoint + "/" + measureName, System.currentTimeMillis());
        }

        /** Writes the time since begin for the same measure. */
        public static void end(String module, String monitorPoint, String measureName) {
            Long start = STARTS.remove(module + "/" + monitorPoint + "/" + measureName);
            if (start != null) {
                commit(module, monitorPoint,
                        MeasureValueSet.create().setValue(measureName, System.currentTimeMillis() - start));
            }
        }

        public static void commit(String module, String monitorPoint, double value) {
            log("stat " + module + "/" + monitorPoint + " " + value);
        }

        public static void commit(String module, String monitorPoint, MeasureValueSet measures) {
            commit(module, monitorPoint, null, measures);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions,
                MeasureValueSet measures) {
            log("stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }
    }
}
