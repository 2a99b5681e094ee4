/*
 * Forwards business tracking events and monitor alarms and counters to the analytics SDKs.
 * sendCustomEvent tags the event map with the business name and, when the map carries a
 * trackFromTime, with a trackFromId built from it. It then reports the map under one fixed event
 * name through BusinessTrackInterface. sendCustomEventWithSampling passes calls through only when
 * the sampling decision allows it. sendMotuMonitor picks the AppMonitor alarm, counter or
 * offline-counter call by a type string and pulls that call's arguments out of a loosely typed
 * map.
 */
package android.alibaba.track.impl;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MonitorTrackInterfaceImpl extends MonitorTrackInterface {
    private static final String MONITOR_TRACK_CUSTOM_LABEL = "businessName";
    private static final String MONITOR_TRACK = "businessCommitEvent";

    public static final String MONITOR_COMMIT_SUCCESS = "commitSucc";
    public static final String MONITOR_COMMIT_FAIL = "commitFail";
    public static final String MONITOR_COMMIT_COUNT = "commitCount";
    public static final String MONITOR_COMMIT_OFF_LINE_COUNT = "commitOffLineCount";


    /**
     * Percentage of sampled events to keep: 10 means roughly 10 out of every 100 rolls pass.
     */
    private static final int DEFAULT_SAMPLE_RATE= 10;
    private int mSampleRate;
    /**
     * Holds the first sampling decision. It is null until takeSampling first runs, and after that
     * the same yes/no answer applies to every later sampled call on this instance.
     */
    private Boolean mTackSampling;

    @Override
    public void init(Application application) {
        mSampleRate = DEFAULT_SAMPLE_RATE;
    }

    /**
     * Produces trackFromTime + "_" + device id; for example "t1" and device "dev" give "t1_dev". A
     * map with no trackFromTime is left unchanged.
     */
    private void buildTrackFromId(TrackMap trackMap) {
        String trackFromTime = trackMap.get("trackFromTime");
        if(TextUtils.isEmpty(trackFromTime)) return;

        String content = trackFromTime +"_" +ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
        trackMap.put("trackFromId", content);
    }

    /**
     * nextInt(100) yields 0..99, so with a rate of 10 the check passes for rolls 0..9, about a 10%
     * chance. If init never ran, the rate is 0, so the check never passes and sampled events are
     * never sent.
     */
    private boolean takeSampling(String event) {
        if(mTackSampling != null)return mTackSampling;

        return mTackSampling = mSampleRate > new Random().nextInt(100);
    }

    @Override
    public void sendCustomEvent(String businessName, TrackMap map) {
        if(TextUtils.isEmpty(businessName)) return;

        // A null map gets a fresh empty map, so that event carries no trackFromId.
        if(map == null) {
            map = new TrackMap();
        } else {
            // build trackFromId
            buildTrackFromId(map);
        }

        // The business name overwrites any existing "businessName" key in the caller's map.
        // Exceptions from the tracker are printed and swallowed.
        try {
            map.put(MONITOR_TRACK_CUSTOM_LABEL, businessName);
            BusinessTrackInterface.getInstance().onCustomEvent(MONITOR_TRACK, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendCustomEventWithSampling(String businessName, TrackMap map) {
        if(takeSampling(businessName)) {
            sendCustomEvent(businessName, map);
        }
    }

    @Override
    public void sendMotuMonitor(String type, Map<String, Object> params) {
        if(TextUtils.isEmpty(type)) return;

        if(params == null) {
            params = new HashMap();
        }

        // The casts assume module, table, errorCode and errorMsg are Strings, value is a Double
        // and args is a Map. A mismatched type throws ClassCastException, which the catch-all
        // swallows, so nothing is reported. Missing keys simply come through as null.
        try {
            String module = (String) params.get("module");
            String modulePoint = (String) params.get("table");

            String errorCode = (String) params.get("errorCode");
            String errorMessage = (String) params.get("errorMsg");
            Double doubleValue = (Double) params.get("value");

            Map<String, String> args = (Map) params.get("args");

            // A type matching none of the four constants is silently ignored.
            if (MONITOR_COMMIT_SUCCESS.equals(type)) {
                AppMonitor.Alarm.commitSuccess(module, modulePoint, JSON.toJSONString(args));
            } else if(MONITOR_COMMIT_FAIL.equals(type)) {
                AppMonitor.Alarm.commitFail(module, modulePoint, JSON.toJSONString(args), errorCode, errorMessage);
            } else if(MONITOR_COMMIT_COUNT.equals(type)) {
                AppMonitor.Counter.commit(module, modulePoint, JSON.toJSONString(args), doubleValue);
            } else if (MONITOR_COMMIT_OFF_LINE_COUNT.equals(type)) {
                // The offline counter call takes no args string, so args is not used for this
                // type.
                AppMonitor.OffLineCounter.commit(module, modulePoint, doubleValue);
            }
        } catch (Throwable ignored) {}
    }
}
