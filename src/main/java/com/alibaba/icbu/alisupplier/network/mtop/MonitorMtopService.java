/*
 * Reports the timing and outcome of mtop calls to UT analytics. genMonitorListener wraps a
 * caller's listener, so each success, error or system error is reported before the call is passed
 * on. Both asyncPushMonitor and syncPushMonitor end in dealPush. dealPush builds a property map
 * from the response, its headers and its statistics, then sends one custom hit per call under
 * MONITOR_SERVICE, with the API name as the event page.
 */
package com.alibaba.icbu.alisupplier.network.mtop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mtop接口监控上报工具类
 */
public class MonitorMtopService {
    /**
     * Event id of every hit sent by dealPush.
     */
    public static final String MONITOR_SERVICE = "mtop_api_response";

    /**
     * monitor Listener
     *
     * @param mtopBuilder
     * @param listener
     * @return
     */
    @NonNull
    public static IRemoteBaseListener genMonitorListener(MtopBuilder mtopBuilder, final IRemoteBaseListener listener) {
        // Without a builder there is no request name to report, so no wrapper is made.
        if (null == mtopBuilder) {
            return null;
        }
        final MtopRequest mtopRequest = mtopBuilder.request;
        // The start time is taken when the wrapper is built, so the reported elapsed time covers
        // everything from then until the callback.
        final long start = getRequestCurTime();
        return new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Reporting comes first, so an exception thrown by the wrapped listener cannot
                // skip the report.
                asyncPushMonitor(mtopRequest, mtopResponse, start);
                if (null != listener) {
                    listener.onError(i, mtopResponse, o);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                asyncPushMonitor(mtopRequest, mtopResponse, start);
                if (null != listener) {
                    listener.onSuccess(i, mtopResponse, baseOutDo, o);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                asyncPushMonitor(mtopRequest, mtopResponse, start);
                if (null != listener) {
                    listener.onSystemError(i, mtopResponse, o);
                }
            }
        };
    }

    /**
     * 同步上报
     *
     * @param jsonData
     * @param mtopResonse
     */
    public static void syncPushMonitor(JSONObject jsonData, MtopResponse mtopResonse, long action) {
        try {
            if (null != jsonData && mtopResonse != null) {
                String eventPage = jsonData.getString("api");
                if (eventPage != null) {
                    dealPush(eventPage, mtopResonse, action);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步上报
     *
     * @param mtopResponse
     */
    public static void asyncPushMonitor(MtopRequest mtopRequest, MtopResponse mtopResponse, long action) {
        if (mtopResponse != null && mtopRequest != null) {
            dealPush(mtopRequest.getApiName(), mtopResponse, action);
        }
    }

    public static void dealPush(String eventPage, MtopResponse mtopResonse, long action) {
        try {
            HashMap<String, String> mapData = new HashMap<>();
            // Elapsed time is now minus action, e.g. action 1000 and now 1350 give "350"; when
            // statistics exist this value is replaced below.
            long end = getRequestCurTime();
            mapData.put("time", String.valueOf(end - action));
            Map<String, List<String>> headFields = mtopResonse.getHeaderFields();
            if (headFields != null) {
                List<String> eagleIds = headFields.get("EagleEye-TraceId");
                if (eagleIds != null && eagleIds.size() > 0) {
                    mapData.put("eagleId", eagleIds.get(0));
                }
            }
            // Failure hits carry the return code, plus the message and the full response
            // URL-encoded; a null message is sent as "null".
            if (!mtopResonse.isApiSuccess()) {
                mapData.put("errorCode", mtopResonse.getRetCode());
                mapData.put("errorMsg", URLEncoder.encode(String.valueOf(mtopResonse.getRetMsg()), "UTF-8"));
                mapData.put("response", URLEncoder.encode(mtopResonse.toString(), "UTF-8"));
                mapData.put("success", "0");
            } else {
                mapData.put("success", "1");
            }

            MtopStatistics statistics = mtopResonse.getMtopStat();
            if (statistics != null) {
                mapData.put("host", String.valueOf(statistics.domain)); //域名
                // Overwrites the locally measured "time" with the SDK's totalTime, so "time" and
                // "totalTime" are equal whenever statistics are present.
                mapData.put("time", String.valueOf(statistics.totalTime));   //耗时
                mapData.put("totalTime", String.valueOf(statistics.totalTime));//消耗的时间
                mapData.put("netTotalTime", String.valueOf(statistics.netTotalTime));//网络总耗时
                mapData.put("waitExecuteTime", String.valueOf(statistics.waitExecuteTime));
                mapData.put("buildParamsTime", String.valueOf(statistics.buildParamsTime));
                mapData.put("computeSignTime", String.valueOf(statistics.computeSignTime));
                // The server-side "s-rt" header is read only when statistics exist.
                List<String> ceagts = headFields != null ? headFields.get("s-rt") : null;
                if (ceagts != null && ceagts.size() > 0) {
                    mapData.put("srt", ceagts.get(0));
                }
            }
            Context context = AppContext.getInstance().getContext();
            if (context != null
                    && context.getResources() != null
                    && context.getResources().getConfiguration() != null
                    && context.getResources().getConfiguration().locale != null
                    && context.getResources().getConfiguration().locale.getCountry() != null) {
                mapData.put("countryCode", context.getResources().getConfiguration().locale.getCountry());
            }

            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(MONITOR_SERVICE);
            builder.setEventPage(eventPage);
            builder.setProperties(mapData);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses wall-clock time for both start and end, so a clock change between them shifts the
     * reported duration.
     */
    public static long getRequestCurTime() {
        return System.currentTimeMillis();
    }
}
