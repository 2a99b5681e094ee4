/*
 * Sends enterprise-page timings to the tracking service under a single module and monitor point,
 * with the page as the scene dimension and the time as the handle_time measure. The static block
 * registers this schema when the class loads. init() calls an empty method, so its only effect is
 * to make sure that loading and registration have happened before any commit.
 */
package com.taobao.qianniu.module.login.oa.monitor;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.Map;

public class AppMonitorEnterprise {
    public static final String MODULE = "Page_Enterprise";
    public static final String MONITORPOINT = "time";

    public static final String DIMENSION = "scene";
    public static final String MEASURE_TIME = "handle_time";

    static {
        ReportUtil.by(-1006242864);
        // Registration runs once per class load, before any commitStat call can reach the tracker.
        QnTrackUtil.register(MODULE, MONITORPOINT, new QNTrackMeasure(MEASURE_TIME), new QNTrackDimensionSet(DIMENSION));
    }

    static public void init() {
        ensureLoaded();
    }

    static public void commitStat(String page, double value) {
        // Logged in every build; only the upload is skipped for debug.
        LogUtil.w("performance", page + ":" + value);
        if (AppContext.getInstance().isDebug()) {
            return;
        }

        // For example, commitStat("login", 120.0) sends the dimensions {scene: login} and the
        // metrics {handle_time: 120.0}.
        Map<String, String> dimMap = new HashMap();
        dimMap.put(DIMENSION, page);

        Map<String,Double>  metricsMap = new HashMap();
        metricsMap.put(MEASURE_TIME, value);

        QnTrackUtil.perfermanceTrackCommit(MODULE, MONITORPOINT, dimMap, metricsMap);
    }

    private static void ensureLoaded() {

    }

}
