/*
 * Turns each of three track-info objects into string dimension and measure maps and commits them
 * through AppMonitorStatistic.commitStat under the tag SSRPageMonitor, with a separate event name
 * per kind. Every sender ignores a null argument and logs any exception instead of throwing it, so
 * reporting never interrupts the caller. Booleans are sent as "1" or "0" and numbers as their
 * String.valueOf text.
 */
package android.alibaba.support.hybird.ssrpage.appmonitor;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;

import java.util.HashMap;
import java.util.Map;

/**
 * SSRPage的性能监控，欢迎补充监控点
 */

public class SSRPageMonitor {
    private static final String TAG = "SSRPageMonitor";
    public static void sendEarlyRequestTrack(SSRPageEarlyRequestTrackInfo trackInfo){
        if(trackInfo == null){
            return;
        }
        try{
            Map<String, String> dimensions = new HashMap<>();
            Map<String, String> measures = new HashMap<>();

            dimensions.put("url", trackInfo.url);
            dimensions.put("isHit", trackInfo.isHit ? "1" : "0");
            // The timestamps go out as raw values; no durations are computed here.
            measures.put("earlyReqStartTime", String.valueOf(trackInfo.earlyRequestStartTime));
            measures.put("realReqStartTime", String.valueOf(trackInfo.realRequestStartTime));
            measures.put("requestEndTime", String.valueOf(trackInfo.requestEndTime));

            AppMonitorStatistic.commitStat(TAG, "SSRPageMonitor_Early", dimensions, measures);
        }catch (Exception e){

            LogUtil.e(TAG, e.toString());
        }
    }



    public static void sendSSRDownloadRequestTrack(SSRPageDownloadRequestTrackInfo trackInfo){
        if(trackInfo == null){
            return;
        }
        try{
            Map<String, String> dimensions = new HashMap<>();
            Map<String, String> measures = new HashMap<>();

            dimensions.put("url", trackInfo.url);
            dimensions.put("scene", trackInfo.scene);
            dimensions.put("ret", trackInfo.isSuccess ? "1" : "0");
            dimensions.put("status", String.valueOf(trackInfo.status));
            measures.put("time", String.valueOf(trackInfo.totalTime));
            // size is a double, so it is sent with a decimal point, e.g. 2048.0 rather than 2048.
            measures.put("size", String.valueOf(trackInfo.size));
            AppMonitorStatistic.commitStat(TAG, "SSRPageMonitor_Download", dimensions, measures);
        }catch (Exception e){
            LogUtil.e(TAG, e.toString());
        }
    }

    public static void sendSnapshotRequestTrack(SSRPageSnapshotRequestTrackInfo trackInfo){
        if(trackInfo == null){
            return;
        }
        try{
            Map<String, String> dimensions = new HashMap<>();
            Map<String, String> measures = new HashMap<>();

            dimensions.put("url", trackInfo.url);
            // The isHit dimension carries the snapshot status code rather than a boolean, and the
            // measures map stays empty for this event.
            dimensions.put("isHit", String.valueOf(trackInfo.status.getCode()));
            AppMonitorStatistic.commitStat(TAG, "SSRPageMonitor_Snapshot", dimensions, measures);
        }catch (Exception e){
            LogUtil.e(TAG, e.toString());
        }
    }
}
