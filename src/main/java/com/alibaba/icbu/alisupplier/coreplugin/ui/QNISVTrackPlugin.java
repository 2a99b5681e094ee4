/*
 * Bridge plugin that lets page script send log lines as performance-track events. A track id and
 * timeout must be set first. getState sets them by asking QAPController whether the page's app key
 * is tracked, and initLog sets them from info supplied by the script. Until then, commitJSLog
 * drops every call. Each commit sends the app key and version, message, URL, track id and level as
 * dimensions, and the timeout as the time measure.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QNISVTrackPlugin extends ApiPlugin {
    public static final String CLASS_NAME = "QAPUserTrack";
    /**
     * The flag is static, so the js-log metric is registered once per process rather than once per
     * plugin instance.
     */
    private static boolean isAppMonitorInit = false;
    private String mTrackId;
    private long mTime;

    @IWBPluginAnno(runOnUIThread = false)
    public void commitJSLog(String param, CallbackContext context) {
        // Registration runs before the guard, so even a dropped call registers the metric.
        initAppMonitor();
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(mTrackId) || !(mPageContext instanceof PageContextImpl)) {
            return;
        }
        JSONObject paramJson = JSONObject.parseObject(param);

        PageContextImpl pageContext = (PageContextImpl) mPageContext;
        Map<String, String> dimensionValues = new HashMap<>();

        QAPApp qapApp = pageContext.getPageRecord().getQAPApp();
        // A missing QAPApp gives an empty app key and version.
        dimensionValues.put("appKey", qapApp != null ? qapApp.getAppKey() : "");
        dimensionValues.put("qapAppVersion", qapApp != null ? qapApp.getVersionName() : "");

        dimensionValues.put("message", paramJson.getString("message"));
        dimensionValues.put("url", pageContext.getValue());
        dimensionValues.put("trackId", mTrackId);
        dimensionValues.put("level", paramJson.getString("level"));

        Map<String, Double> measureValues = new HashMap<>();
        // The stored timeout is reported as the time measure: a timeout of 3000 commits time
        // 3000.0.
        measureValues.put("time", (double) mTime);
        IpcTrackUtilWrapper.perfermanceTrackCommit("qn-qap", "js-log", dimensionValues, measureValues);
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void initLog(String param, CallbackContext context) {
        // Empty input, or input without an info object, leaves any earlier track id and timeout in
        // place.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject paramJson = JSONObject.parseObject(param);
        JSONObject infoJson = paramJson.getJSONObject("info");
        if (infoJson == null) {
            return;
        }
        mTrackId = infoJson.getString("trackId");
        mTime = infoJson.getLongValue("timeout");
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void getState(String param, CallbackContext context) {
        // A non-null event both turns tracking on and supplies the track id and timeout. A null
        // event leaves earlier values untouched and answers needTrack false.
        QAPController.LogCommandEvent event = QAPController.shouldISVTrack(mPageContext.getAppKey());
        if (event != null) {
            mTrackId = event.trackId;
            mTime = event.timeout;
        }
        boolean needTrack = event != null;
        JSONObject result = new JSONObject();
        result.put("needTrack", needTrack);
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setData(result);
        context.success(bridgeResult);
    }

    private void initAppMonitor() {
        if (isAppMonitorInit) {
            return;
        }
        // These dimension names and the time measure must match the keys that commitJSLog puts in
        // its maps.
        QNTrackDimensionSet qnTrackDimensionSet = new QNTrackDimensionSet();
        qnTrackDimensionSet.addDimension("appKey");
        qnTrackDimensionSet.addDimension("qapAppVersion");
        qnTrackDimensionSet.addDimension("message");
        qnTrackDimensionSet.addDimension("url");
        qnTrackDimensionSet.addDimension("trackId");
        qnTrackDimensionSet.addDimension("level");

        List<QNTrackMeasure> measures = new ArrayList<>();
        QNTrackMeasure measure = new QNTrackMeasure("time");
        measures.add(measure);
        IpcTrackUtilWrapper.register("qn-qap", "js-log",
                measures, qnTrackDimensionSet);
        isAppMonitorInit = true;
    }
}
