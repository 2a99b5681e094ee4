package android.alibaba.support.hybird.prebuildconnection.appmonitor;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns one PreConnectTrackInfo into a single AppMonitor statistic under
 * PreConnectWebView/PreConnectHost. Host, scene, status code and protocol are sent as dimensions,
 * and time as the measure.
 */
public class PreConnectMonitor {
    private static final String TAG = "PreConnectMonitor";
    private static final String PREFIX = "PreConnectWebView";
    private static final String SUFFIX = "PreConnectHost";

    public static void sendTrack(PreConnectTrackInfo trackInfo) {
        // A null info is ignored without logging.
        if (trackInfo == null) {
            return;
        }

        // Any exception while building or committing the stat is logged and not rethrown, so
        // tracking never interrupts the pre-connect work that called it.
        try {
            Map<String, String> dimensionValues = new HashMap<>();
            Map<String, String> measureValues = new HashMap<>();
            dimensionValues.put("host", trackInfo.host);
            dimensionValues.put("scene", trackInfo.scene);
            dimensionValues.put("statusCode", trackInfo.statusCode);
            dimensionValues.put("protocol", trackInfo.protocol);
            // The measure is sent as a decimal string, so a time of 0 becomes "0".
            measureValues.put("time", String.valueOf(trackInfo.time));
            AppMonitorStatistic.commitStat(PREFIX, SUFFIX, dimensionValues, measureValues);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }
}
