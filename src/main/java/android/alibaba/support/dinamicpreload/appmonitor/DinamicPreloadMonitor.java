/*
 * Reports preload events to AppMonitorStatistic under one module, with one point per event kind:
 * background-to-foreground switch, download request, template-list use and startup. Each method
 * fills a dimension map and a measure map of strings from its arguments and commits them with
 * commitStat. A null track-info object is dropped silently, and any Exception thrown while
 * building or committing is logged rather than passed to the caller.
 */
package android.alibaba.support.dinamicpreload.appmonitor;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;

import java.util.HashMap;
import java.util.Map;

public class DinamicPreloadMonitor {
    private static final String TAG = "DinamicPreloadMonitor";
    private static final String MODULE_APP_MONITOR = "DinamicPreloadMonitor";
    private static final String POINT_DOWNLOAD_APP_MONITOR = "DinamicPreloadMonitor_Download";
    private static final String POINT_BG_TO_FG_APP_MONITOR = "DinamicPreloadMonitor_BgToFg";
    private static final String POINT_USE_APP_MONITOR = "DinamicPreloadMonitor_Get";
    private static final String POINT_STARTUP_APP_MONITOR = "DinamicPreloadMonitor_Startup";

    /**
     * 后台切回前台时埋点动态监控
     */
    public static void sendBgToFgTrack() {
        try {
            Map<String, String> dimensionValues = new HashMap<>();
            Map<String, String> measureValues = new HashMap<>();
            // No dimensions are sent; each call contributes a single count measure of 1.
            measureValues.put("c", "1");
            AppMonitorStatistic.commitStat(MODULE_APP_MONITOR, POINT_BG_TO_FG_APP_MONITOR, dimensionValues, measureValues);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 请求动态模板列表时埋点监控
     *
     * @param downloadRequestTrackInfo 埋点的参数实体
     */
    public static void sendDownloadRequestTrack(DinamicDownloadRequestTrackInfo downloadRequestTrackInfo) {
        if (downloadRequestTrackInfo == null) {
            return;
        }
        try {
            Map<String, String> dimensionValues = new HashMap<>();
            Map<String, String> measureValues = new HashMap<>();
            dimensionValues.put("url", downloadRequestTrackInfo.url);
            dimensionValues.put("biz", downloadRequestTrackInfo.biz);
            // Success is encoded as "1" or "0", and status is sent as its decimal string.
            dimensionValues.put("ret", (downloadRequestTrackInfo.isSuccess ? "1" : "0"));
            dimensionValues.put("status", String.valueOf(downloadRequestTrackInfo.status));

            // totalTime and size become measures; size uses Double's string form, so 2048 is sent
            // as "2048.0".
            measureValues.put("time", String.valueOf(downloadRequestTrackInfo.totalTime));
            measureValues.put("size", String.valueOf(downloadRequestTrackInfo.size));
            AppMonitorStatistic.commitStat(MODULE_APP_MONITOR, POINT_DOWNLOAD_APP_MONITOR, dimensionValues, measureValues);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    public static void sendStartupTrack(DinamicPreloadStartupTrackInfo startupTrackInfo) {
        if (startupTrackInfo == null) {
            return;
        }
        try {
            Map<String, String> dimensionValues = new HashMap<>();
            Map<String, String> measureValues = new HashMap<>();

            // The startup point has no dimensions. Both values go into the measure map: the
            // foreground flag as "1" or "0" and the start reason as a decimal string.
            measureValues.put("isFStart", startupTrackInfo.isForegroundStartup ? "1" : "0");
            measureValues.put("srn", String.valueOf(startupTrackInfo.startReason));
            AppMonitorStatistic.commitStat(MODULE_APP_MONITOR, POINT_STARTUP_APP_MONITOR, dimensionValues, measureValues);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 使用模板列表时埋点监控
     *
     * @param useTrackInfo 上报实体
     */
    public static void sendUseTrack(DinamicPreloadUseTrackInfo useTrackInfo) {
        if (useTrackInfo == null) {
            return;
        }
        try {
            Map<String, String> dimensionValues = new HashMap<>();
            // The use point carries only dimensions, and its measure map is committed empty.
            HashMap<String, String> measureValues = new HashMap<>();
            dimensionValues.put("url", useTrackInfo.url);
            dimensionValues.put("biz", useTrackInfo.biz);
            dimensionValues.put("status", String.valueOf(useTrackInfo.status));
            AppMonitorStatistic.commitStat(MODULE_APP_MONITOR, POINT_USE_APP_MONITOR, dimensionValues, measureValues);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }
}
