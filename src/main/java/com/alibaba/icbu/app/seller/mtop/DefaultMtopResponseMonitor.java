/*
 * Turns each completed mtop response into monitoring output. The single eager instance drops
 * responses with no api name or whose lowercased name contains a live-streaming api. It also drops
 * them when no business tracker exists. Otherwise it commits an AppMonitor success or failure
 * alarm carrying the timing breakdown as JSON. Unless the Orange switch AppMonitor/justAppMonitor
 * is true, it then also sends a custom track event with the same metrics as strings.
 */
package com.alibaba.icbu.app.seller.mtop;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.monitor.MtopRequestMonitor;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DefaultMtopResponseMonitor implements MtopRequestMonitor.MtopResponseMonitor {


    /**
     * Filled only in the constructor; matching is by substring, so any api name containing one of
     * these entries is skipped.
     */
    private final List<String> excludeApis = new ArrayList<>();

    private static DefaultMtopResponseMonitor sInstance = new DefaultMtopResponseMonitor();

    private DefaultMtopResponseMonitor(){
        // 屏蔽直播接口
        excludeApis.add("mtop.alibaba.intl.live.getlivemsg");
        excludeApis.add("mtop.alibaba.intl.live.record");
    }

    @Override
    public void onResponseReturn(MtopStatisticData statisticData) {

        if (statisticData == null || TextUtils.isEmpty(statisticData.apiName)){
            return;
        }

        // Lowercasing with a fixed locale makes the match locale-independent;
        // "mtop.alibaba.intl.live.getLiveMsg" becomes "mtop.alibaba.intl.live.getlivemsg" and is
        // excluded.
        String apiName = statisticData.apiName.toLowerCase(Locale.ENGLISH);
        for (String excludeApi : excludeApis) {
            if (apiName.contains(excludeApi)){
                return;
            }
        }

        final BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();

        // This check comes before the alarm, so with no tracker neither AppMonitor nor tracking
        // receives anything.
        if (businessTrackInterface == null) {
            return;
        }

        // Read on every response, so a remote change applies to the next call. parseBoolean is
        // true only for "true" in any case, and a missing config yields "false".
        boolean justAppMonitor = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("AppMonitor", "justAppMonitor", "false"));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apiName",statisticData.apiName);
        jsonObject.put("apiVersion", statisticData.apiVersion);
        jsonObject.put("time",statisticData.totalTime);
        if (statisticData.eagleId != null) {
            jsonObject.put("eagleId",statisticData.eagleId);
        }
        jsonObject.put("host",statisticData.domain);
        jsonObject.put("requestTime",statisticData.requestTime);
        jsonObject.put("responseParseTime",statisticData.responseParseTime);
        jsonObject.put("requestBuildTime",statisticData.requestBuildTime);
        jsonObject.put("totalTime",statisticData.totalTime);
        jsonObject.put("netTotalTime",statisticData.netTotalTime);
        jsonObject.put("waitExecuteTime",statisticData.waitExecuteTime);
        jsonObject.put("buildParamsTime",statisticData.buildParamsTime);
        jsonObject.put("computeSignTime",statisticData.computeSignTime);
        if (statisticData.serverRT != null) {
            jsonObject.put("srt",statisticData.serverRT);
        }
        // On success the JSON holds only metrics; on failure the return code and message are
        // added, and also passed separately to commitFail.
        if (statisticData.success){
            AppMonitor.Alarm.commitSuccess("ASCNetwork","MtopSdk", jsonObject.toJSONString());
        } else {
            jsonObject.put("bizCode",statisticData.retCode);
            jsonObject.put("bizMsg",statisticData.retMsg);
            AppMonitor.Alarm.commitFail("ASCNetwork","MtopSdk", jsonObject.toJSONString(),
                statisticData.retCode, statisticData.retMsg);
        }

        // The alarm has already been committed at this point, so justAppMonitor suppresses only
        // the track event.
        if (justAppMonitor) {
            return;
        }

        final TrackMap trackMap = new TrackMap();

        if(statisticData.success){
            // Both keys carry the same 1/0 flag.
            trackMap.put("succss","1");
            trackMap.put("success","1");
        }else {
            trackMap.put("succss","0");
            trackMap.put("success","0");
            trackMap.put("errorCode",statisticData.retCode);
            trackMap.put("errorMsg",statisticData.retMsg);
        }

        // String.valueOf turns a null domain into the text "null" instead of omitting the key.
        trackMap.put("host", String.valueOf(statisticData.domain));
        trackMap.put("time", String.valueOf(statisticData.totalTime));
        trackMap.put("requestTime", String.valueOf(statisticData.requestTime));
        trackMap.put("requestBuildTime", String.valueOf(statisticData.requestBuildTime));
        trackMap.put("responseParseTime", String.valueOf(statisticData.responseParseTime));
        trackMap.put("totalTime", String.valueOf(statisticData.totalTime));
        trackMap.put("netTotalTime", String.valueOf(statisticData.netTotalTime));
        trackMap.put("waitExecuteTime", String.valueOf(statisticData.waitExecuteTime));
        trackMap.put("buildParamsTime", String.valueOf(statisticData.buildParamsTime));
        trackMap.put("computeSignTime", String.valueOf(statisticData.computeSignTime));

        if (statisticData.eagleId != null) {
            trackMap.put("eagleId",statisticData.eagleId);
        }
        if (statisticData.serverRT != null) {
            trackMap.put("srt",statisticData.serverRT);
        }
        // The event is named by the api name in its original case, not the lowercased copy used
        // for filtering.
        businessTrackInterface.onCustomEvent(statisticData.apiName, "mtop_api_response",trackMap);
    }

    public static DefaultMtopResponseMonitor getInstance(){
        return sInstance;
    }
}
