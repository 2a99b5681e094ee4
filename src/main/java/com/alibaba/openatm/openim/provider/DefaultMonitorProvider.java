/*
 * Implements MonitorProvider by translating each call into a PerformanceTrackInterface call:
 * registration becomes key-only maps, counts become a CountObject, and successes and failures
 * become an AlarmObject with isSuccess set to match. The shorter overloads delegate to the longer
 * ones with a null performance stage, so the longer overloads hold all the field mapping.
 */
package com.alibaba.openatm.openim.provider;

import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.CountObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMonitorProvider implements MonitorProvider {


    @Override
    public void register(String module, String point, List<String> dimensionSet, List<String> measureSet) {
        // only the keys matter for registration
        Map<String, String> dimensions = new HashMap<>();
        // A repeated dimension or measure name collapses into a single key, and a null list throws
        // a NullPointerException in this loop.
        for (String dimension : dimensionSet) {
            dimensions.put(dimension, null);
        }
        Map<String, String> measures = new HashMap<>();
        for (String measure : measureSet) {
            measures.put(measure, null);
        }
        PerformanceTrackInterface.getInstance().register(module, point, dimensions, measures);
    }

    @Override
    public void commitStat(String module, String point, Map<String, String> dimensions, Map<String, String> measures) {
        PerformanceTrackInterface.getInstance().commitStat(module, point, dimensions, measures);
    }

    @Override
    public void commitCount(String module, String point, double value) {
        // A null stage leaves arg null; DefaultDPSUtListener instead passes its JSON extensions
        // through this slot.
        commitCount(module, point, null, value);
    }

    @Override
    public void commitCount(String module, String point, String performanceStage, double value) {
        CountObject countObject = new CountObject();
        countObject.module = module;
        countObject.modulePoint = point;
        countObject.value = value;
        // The arg field carries whatever string the caller used as the performance stage, for
        // example a JSON object of extensions.
        countObject.arg = performanceStage;
        PerformanceTrackInterface.getInstance().commitCount(countObject);
    }

    @Override
    public void commitSuccess(String module, String point) {
        commitSuccess(module, point, null);
    }

    @Override
    public void commitSuccess(String module, String point, String performanceStage) {
        AlarmObject alarmObject = new AlarmObject();
        alarmObject.module = module;
        // Success and failure share the AlarmObject type and the same commitAlarm call; only
        // isSuccess and the error fields tell them apart.
        alarmObject.isSuccess = true;
        alarmObject.modulePoint = point;
        alarmObject.arg = performanceStage;
        PerformanceTrackInterface.getInstance().commitAlarm(alarmObject);

    }

    @Override
    public void commitFail(String module, String point, String errorCode, String errorMessage) {
        commitFail(module, point, null, errorCode, errorMessage);
    }

    @Override
    public void commitFail(String module, String point, String performanceStage, String errorCode, String
            errorMessage) {
        AlarmObject alarmObject = new AlarmObject();
        alarmObject.isSuccess = false;
        alarmObject.module = module;
        alarmObject.modulePoint = point;
        // The error code arrives as a string; callers holding an int code convert it first, as
        // DefaultDPSUtListener does with String.valueOf.
        alarmObject.errorCode = errorCode;
        alarmObject.errorMsg = errorMessage;
        alarmObject.arg = performanceStage;
        PerformanceTrackInterface.getInstance().commitAlarm(alarmObject);
    }
}
