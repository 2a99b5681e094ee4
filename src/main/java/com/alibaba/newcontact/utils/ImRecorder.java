package com.alibaba.newcontact.utils;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the timings and figures of one sync run (made of named steps) and reports them once
 * with record(): one monitor event named after the recorder, and a debug log line.
 */
public class ImRecorder {
    private static final String TAG = "ImRecorder";

    private final String mName;
    private final long mCreateTime = SystemClock.elapsedRealtime();
    private final Map<String, String> mArgs = new ConcurrentHashMap<>();
    private final List<ImRecorderData> mSteps = new ArrayList<>();
    private boolean mRecorded;

    private ImRecorder(String name) {
        mName = name;
    }

    @NonNull
    public static ImRecorder newInstance(Context context, String name) {
        return new ImRecorder(name);
    }

    /**
     * Opens a named step of this run.
     */
    @NonNull
    public ImRecorderData start(String stepName) {
        ImRecorderData data = new ImRecorderData(stepName);
        synchronized (mSteps) {
            mSteps.add(data);
        }
        return data;
    }

    public void addArgs(String key, String value) {
        if (key != null && value != null) {
            mArgs.put(key, value);
        }
    }

    /**
     * Reports the run; later calls do nothing.
     */
    public void record() {
        synchronized (this) {
            if (mRecorded) {
                return;
            }
            mRecorded = true;
        }
        TrackMap trackMap = new TrackMap();
        trackMap.putAll(mArgs);
        trackMap.addMap("totalTime", String.valueOf(SystemClock.elapsedRealtime() - mCreateTime));
        StringBuilder steps = new StringBuilder();
        synchronized (mSteps) {
            trackMap.addMap("stepCount", mSteps.size());
            for (ImRecorderData step : mSteps) {
                steps.append(step).append(';');
            }
        }
        ImUtils.monitorUT(mName, trackMap);
        if (ImLog.debug()) {
            ImLog.dUser(TAG, mName + " args=" + trackMap + ",steps=" + steps);
        }
    }

    /**
     * One step of a run: its own figures and how long it took from start() to end().
     */
    public static class ImRecorderData {
        private final String mStepName;
        private final Map<String, String> mArgs = new ConcurrentHashMap<>();
        private long mStartTime = -1;
        private long mCost = -1;

        ImRecorderData(String stepName) {
            mStepName = stepName;
        }

        public void start() {
            mStartTime = SystemClock.elapsedRealtime();
        }

        public void addArgs(String key, String value) {
            if (key != null && value != null) {
                mArgs.put(key, value);
            }
        }

        /**
         * Takes the step's time; only the first call after start() counts.
         */
        public void end() {
            if (mStartTime >= 0 && mCost < 0) {
                mCost = SystemClock.elapsedRealtime() - mStartTime;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return mStepName + "{cost=" + mCost + ",args=" + mArgs + "}";
        }
    }
}
