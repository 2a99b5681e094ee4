/*
 * Registers one performance tracking point under a fixed module and monitor point when the class
 * loads, then forwards caller-built dimension and metric maps to it through commit. Class
 * initialization runs the registration before any commit can reach the tracker. A private helper
 * builds a JSON string holding ids, a code and the corrected server time.
 */
package com.daldafen.mc.bussiness.monitor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppMonitorMessage {
    private static final String MODULE = "Page_Message";
    private static final String MONITOR_POINT = "Perf";

    public static final String MEASURE_TIME = "time";

    public static final String DIMENSION = "dimension";

    private static Map<String, String> sCacheH5Id = new LinkedHashMap<>();

    static {
        // The measure is built with two zeros and 3,600,000 (60 * 60 * 1000, one hour in
        // milliseconds), plus a single dimension keyed "dimension".
        QnTrackUtil.register(MODULE, MONITOR_POINT, new QNTrackMeasure(MEASURE_TIME,
                        Double.valueOf(0),
                        Double.valueOf(0),
                        Double.valueOf(60 * 60 * 1000)),
                new QNTrackDimension(DIMENSION));
    }

    public static void commit(Map<String, String> dimension, Map<String, Double> metrics) {
        QnTrackUtil.perfermanceTrackCommit(MODULE, MONITOR_POINT, dimension, metrics);
    }

    private static String getJsonObject(String id, String sendId, String receiveId, String code) {
        final JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("sendId", sendId);
        object.put("receiveId", receiveId);
        // Uses the corrected server time rather than the device clock.
        object.put("time", TimeManager.getCorrectServerTime());
        object.put("code", code);
        return object.toJSONString();
    }
}
