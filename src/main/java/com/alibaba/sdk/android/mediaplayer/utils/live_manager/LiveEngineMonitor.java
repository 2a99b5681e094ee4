/*
 * Reports engine lifecycle timings as custom tracking events. Each public method pairs an engine
 * type ("agora" or "aliyun") with a create or destroy node and hands them to doReport. doReport
 * builds the TrackMap with the timing, debug flag and write time, merges any extra params, sends
 * the event under "Page_Live" and logs the same map. The agora reports also carry the app id under
 * "engine_app_id", while the aliyun reports send only the fixed keys.
 */
package com.alibaba.sdk.android.mediaplayer.utils.live_manager;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;

import java.util.HashMap;

/**
 * LiveEngineMonitor,用于直播过程中引擎耗时埋点
 */
public class LiveEngineMonitor {
    private static final String TAG = "LiveEngineMonitor";

    // event
    private static final String NODE_TYPE_CREATE = "create";
    private static final String NODE_TYPE_DESTROY = "destroy";
    // 引擎类型
    private static final String ENGINE_TYPE_AGORA = "agora";
    private static final String ENGINE_TYPE_ALIYUN = "aliyun";

    // 单例
    private static final LiveEngineMonitor INSTANCE = new LiveEngineMonitor();

    private LiveEngineMonitor() {
    }

    // 数据上报
    private void doReport(String engineType, long executeTime, String eventName, HashMap<String, String> params) {
        // Fixed keys go in first, so caller params merged below can overwrite any of them, such as
        // "node_type".
        TrackMap trackMap = new TrackMap();
        trackMap.put("node_type", eventName);// 节点类型
        trackMap.put("execute_time", String.valueOf(executeTime));// 耗时,ms
        trackMap.put("engine_type", engineType);// 引擎类型
        // The debug flag is sent as "1" or "0" rather than a boolean.
        trackMap.put("is_debug", SourcingBase.getInstance().getRuntimeContext().isDebug() ? "1" : "0");// 是否debug
        // The timestamp is taken at report time, not when the measured operation ended;
        // executeTime carries the duration.
        trackMap.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));// 数据写入时间
        // 传入参数
        if (params != null && !params.isEmpty()) {
            // Null or empty params are skipped, so the event holds just the five fixed keys.
            trackMap.putAll(params);
        }
        // The event goes to BusinessTrackInterface under "Page_Live-EngineExperience"; the local
        // map is then also written to the log at error level.
        BusinessTrackInterface.getInstance().onCustomEvent("Page_Live", "Page_Live-EngineExperience", new TrackMap(trackMap));
        DoveLogUtil.logE(TAG, "引擎耗时埋点LiveEngineMonitor:" + trackMap);
    }

    /**
     * 上报声网引擎创建/切换
     *
     * @param executeTime 耗时
     * @param agoraAppId  声网agoraAppId
     */
    public void monitorAgoraCreate(long executeTime, String agoraAppId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_app_id", agoraAppId);
        // A null agoraAppId is still put into the HashMap, which allows null values, and is then
        // merged with the rest.
        doReport(ENGINE_TYPE_AGORA, executeTime, NODE_TYPE_CREATE, params);
    }

    /**
     * 上报声网引擎销毁
     *
     * @param executeTime 耗时
     * @param agoraAppId  声网agoraAppId
     */
    public void monitorAgoraDestroy(long executeTime, String agoraAppId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_app_id", agoraAppId);
        doReport(ENGINE_TYPE_AGORA, executeTime, NODE_TYPE_DESTROY, params);
    }

    /**
     * 上报阿里网络引擎创建/切换
     *
     * @param executeTime 耗时
     */
    public void monitorAliyunCreate(long executeTime) {
        // Passing null params means no "engine_app_id" key for aliyun events.
        doReport(ENGINE_TYPE_ALIYUN, executeTime, NODE_TYPE_CREATE, null);
    }

    /**
     * 上报阿里网络引擎销毁
     *
     * @param executeTime 耗时
     */
    public void monitorAliyunDestroy(long executeTime) {
        doReport(ENGINE_TYPE_ALIYUN, executeTime, NODE_TYPE_DESTROY, null);
    }

    public static LiveEngineMonitor getInstance() {
        return INSTANCE;
    }
}
