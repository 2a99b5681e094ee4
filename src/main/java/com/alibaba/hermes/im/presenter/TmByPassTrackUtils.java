/*
 * Sends monitoring events under one event id for each stage of the bypass flow: judge, cache,
 * fetch (success, failure, timeout, missing key), fetchFromPreRequest and end. Each event carries
 * the common params built from the ChatCoreParam given at construction. The fetch outcome methods
 * (except the cache and pre-request variants) send the map once, then add distributeResult and
 * related keys to the same TrackMap and pass it to traceWithDistributeId. That method looks up the
 * conversation and, from the lookup callback, sends a second "chat_by_distribute" event that also
 * records whether the conversation exists.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.cor.ChattingInitModel;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.TmByPassManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

public class TmByPassTrackUtils {

    /**
     * Source of the ids and track args that getCommonParams adds to every event.
     */
    private final ChatCoreParam mCoreParam;
    /**
     * Shared by every stage event; only the trace event in traceWithDistributeId uses a different
     * id.
     */
    public static final String EVENT_ID = "TmBypass_Monitor";

    // 分配结果，成功、失败、未知
    private static final int DISTRIBUTE_SUCCESS = 0;
    /**
     * Written as distributeResult on the trace event: fetchSuccess uses 0, the fetch failure and
     * timeout methods use -1, and fetchFailWithoutId uses 1.
     */
    private static final int DISTRIBUTE_FAIL = -1;
    private static final int DISTRIBUTE_UNKNOWN = 1;

    public TmByPassTrackUtils(@NonNull ChatCoreParam param) {
        mCoreParam = param;
    }

    /**
     * 判断是否需要接管 埋点
     */
    public void judgeResult(boolean isPass, String reason, @Nullable Map<String, String> argsMap) {
        // On seller app builds no judge event is sent at all.
        if (ImUtils.sellerApp()) {
            return;
        }
        TrackMap trackMap = new TrackMap("node", "judge");
        trackMap.addMapAll(getCommonParams());
        if (argsMap != null) {
            trackMap.addMapAll(argsMap);
        }
        trackMap.addMap("isNeedByPass", isPass);
        // The reason key is left out when reason is null or empty; the default branch of the int
        // overload relies on this by passing "".
        if (!TextUtils.isEmpty(reason)) {
            trackMap.addMap("reason", reason);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * Maps a status code to a judge event: 3 gives isNeedByPass=false with "OrangeClosed", 1 gives
     * true with "ForceEnable", 2 gives true with "NoOrange". Any other value, such as 0, gives
     * true with no reason plus timing values from TmByPassManager.
     */
    public void judgeResult(int fromStatus, Map<String, String> map) {
        if (ImUtils.sellerApp()) {
            return;
        }
        if (fromStatus == 3) {
            judgeResult(false, "OrangeClosed", map);  // orange 关闭
        } else if (fromStatus == 1) {
            judgeResult(true, "ForceEnable", map);  // 强制开启
        } else if (fromStatus == 2) {
            judgeResult(true, "NoOrange", map);  // orange 不存在
        } else {
            // When a map is given, the caller's own map receives the three timing keys; only a
            // null map is replaced by a new HashMap.
            Map<String, String> newMap = map;
            if (newMap == null) {
                newMap = new HashMap<>();
            }
            // The values are stringified because the map holds only String values.
            newMap.put("timeout", String.valueOf(TmByPassManager.getTimeout()));
            newMap.put("flushTime", String.valueOf(TmByPassManager.getFlushTime()));
            newMap.put("loadingTime", String.valueOf(TmByPassManager.getLoadingTime()));
            judgeResult(true, "", newMap);
        }
    }

    /**
     * 码流 缓存埋点
     */
    public void cacheResult(String finalTargetAliId, Map<String, String> map) {
        // Always tagged dataSource "network"; the caller's map is added last.
        TrackMap trackMap = new TrackMap("node", "cache");
        trackMap.addMapAll(getCommonParams());
        trackMap.addMap("finalTargetAliId", finalTargetAliId);
        trackMap.addMap("dataSource", "network");
        trackMap.addMapAll(map);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * 码流 命中缓存直接返回结束埋点
     */
    public void fetchSuccessByCache(String finalTarget) {
        // Starts from the performance-track success map for "fetchSuccess" rather than a plain
        // TrackMap, but sends no trace event, unlike fetchSuccess.
        TrackMap trackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .successTrackMap("fetchSuccess");
        trackMap.addMap("node", "fetch");
        trackMap.addMapAll(getCommonParams());
        trackMap.addMap("isSuccess", "true");
        trackMap.addMap("finalTargetAliId", finalTarget);
        trackMap.addMap("dataSource", "cache");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * 码流 开起预拉取的结束埋点
     */
    public void fetchFromPreRequest(String finalTarget) {
        // A plain TrackMap with no performance-track base and no trace event; its node name and
        // dataSource are both "fetchFromPreRequest".
        TrackMap trackMap = new TrackMap("node", "fetchFromPreRequest");
        trackMap.addMapAll(getCommonParams());
        trackMap.addMap("isSuccess", "true");
        trackMap.addMap("finalTargetAliId", finalTarget);
        trackMap.addMap("dataSource", "fetchFromPreRequest");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * 码流 拉流成功结束埋点 (success)
     */
    public void fetchSuccess(TmBypass tmPass, ChattingInitModel initModel, Map<String, String> argsMap) {
        // Both finalTargetAliId and receiver come from tmPass.getShopAliId(), and traceId comes
        // from tmPass.distributeId, so tmPass must be non-null here.
        TrackMap trackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .successTrackMap("fetchSuccess");
        trackMap.addMap("node", "fetch");
        trackMap.addMapAll(getCommonParams());
        trackMap.addMap("isSuccess", "true");
        trackMap.addMap("finalTargetAliId", tmPass.getShopAliId());
        trackMap.addMap("dataSource", "network");
        trackMap.addMap("traceId", tmPass.distributeId);
        trackMap.addMapAll(argsMap);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
        // 分配成功，此时 tmPass 的 distributeMessage receiver 值有效
        trackMap.addMap("distributeResult", DISTRIBUTE_SUCCESS);
        trackMap.addMap("distributeMessage", tmPass.distributeMessage);
        trackMap.addMap("receiver", tmPass.getShopAliId());
        // trace
        traceWithDistributeId(initModel, trackMap);
    }

    /**
     * 码流 拉流失败结束埋点， fail case: 没得到aliId
     */
    public void fetchFailResultError(@Nullable TmBypass ret, ChattingInitModel initModel, Map<String, String> argsMap) {
        // The error code is -2 in both cases. A null ret is logged as getNetResultNull /
        // get_net_result_null, and a non-null ret (a reply without an id) as serverReturnAnEmptyId
        // / server_return_empty_id.
        TrackMap errorTrackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .errorTrackMap("fetchFail", -2, ret != null ? "serverReturnAnEmptyId" : "getNetResultNull");
        errorTrackMap.addMap("node", "fetch")
                .addMapAll(getCommonParams())
                .addMap("isSuccess", "false")
                .addMap("reason", ret != null ? "server_return_empty_id" : "get_net_result_null")
                .addMapAll(argsMap);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, errorTrackMap);
        errorTrackMap.addMap("distributeResult", DISTRIBUTE_FAIL);
        // traceId is null when no result came back at all.
        errorTrackMap.addMap("traceId", ret != null ? ret.distributeId : null);
        // trace
        traceWithDistributeId(initModel, errorTrackMap);
    }

    /**
     * 码流 获取 aliId 失败结束    fail case: 请求失败
     */
    public void fetchFailResultException(Exception e, ChattingInitModel initModel, Map<String, String> argsMap) {
        // Defaults to code "network_error". An MtopException supplies its own error code and
        // message instead, while other exceptions keep the default code and use getMessage(),
        // which may be null.
        String code = "network_error";
        String detail = "";
        if (e instanceof MtopException) {
            MtopException mtopException = (MtopException) e;
            code = mtopException.getErrorCode();
            detail = mtopException.getErrorMsg();
        } else {
            detail = e.getMessage();
        }
        // Error code -3, with the same code string used as both the error message and the reason.
        TrackMap errorTrackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .errorTrackMap("fetchFail", -3, code);
        errorTrackMap.addMap("node", "fetch")
                .addMapAll(getCommonParams())
                .addMap("isSuccess", "false")
                .addMap("reason", code)
                .addMap("detail", detail)
                .addMapAll(argsMap);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, errorTrackMap);
        errorTrackMap.addMap("distributeResult", DISTRIBUTE_FAIL);
        // trace
        traceWithDistributeId(initModel, errorTrackMap);
    }

    /**
     * 获取 final aliId 超时
     */
    public void fetchFailTimeOut(ChattingInitModel initModel, Map<String, String> argsMap) {
        // A timeout is logged with code -1 and "getTmPassTimeout".
        TrackMap errorTrackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .errorTrackMap("fetchTimeOut", -1, "getTmPassTimeout");
        errorTrackMap.addMap("node", "fetch")
                .addMapAll(getCommonParams())
                .addMap("isSuccess", "false")
                .addMap("reason", "get_tm_pass_timeout")
                .addMapAll(argsMap);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, errorTrackMap);
        // 是否超时
        errorTrackMap.addMap("isTimeout", true);
        errorTrackMap.addMap("distributeResult", DISTRIBUTE_FAIL);
        // trace
        traceWithDistributeId(initModel, errorTrackMap);
    }

    /**
     * 码流 没有传递接管关键字失败 fail case: 没有key
     */
    public void fetchFailWithoutId(ChattingInitModel initModel) {
        // No argsMap is taken here. distributeResult is set to unknown (1) because no request was
        // made without a key.
        TrackMap errorTrackMap = ChattingPerformanceTrack.getInstance().getTmPassTrack()
                .errorTrackMap("fetchFail", -1, "requestKeyEmpty");
        errorTrackMap.addMap("node", "fetch")
                .addMapAll(getCommonParams())
                .addMap("isSuccess", "false")
                .addMap("reason", "requestKeyEmpty");
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, errorTrackMap);
        errorTrackMap.addMap("distributeResult", DISTRIBUTE_UNKNOWN);
        // trace
        traceWithDistributeId(initModel, errorTrackMap);
    }

    /**
     * Closing stage event; the caller's map is added after the final target id.
     */
    public void end(String finalTargetAliId, Map<String, String> map) {
        TrackMap trackMap = new TrackMap("node", "end");
        trackMap.addMapAll(getCommonParams());
        trackMap.addMap("finalTargetAliId", finalTargetAliId);
        trackMap.addMapAll(map);
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_ID, trackMap);
    }

    /**
     * ImUtils.buildTrackArgs returns a TrackMap, which is handed back directly as the Map of
     * common params after companyId and productId are added from mCoreParam.
     */
    public Map<String, String> getCommonParams() {
        TrackMap map = ImUtils.buildTrackArgs(mCoreParam);
        map.addMap("companyId", mCoreParam.getCompanyId());
        map.addMap("productId", mCoreParam.getProductId());
        return map;
    }

    /**
     * 发送 trace 信息，同时记录此次会话是否存在
     */
    private static void traceWithDistributeId(ChattingInitModel initModel, TrackMap trackMap) {
        // The lookup runs as the self aliId against the target's conversation id. The event is
        // sent from inside the callback, so it goes out only once the lookup reports back,
        // whatever error e carries.
        ImEngine.withAliId(initModel.getSelfAliId())
                .getImConversationService()
                .getConversation(initModel.getTarget().getCId(), true, (ic, e) -> {
                    // productId and companyId are put again, this time from initModel.
                    // isConversationExist is true only when the callback received a non-null
                    // conversation.
                    trackMap.addMap("sender", initModel.getSelfAliId())
                            .addMap("productId", initModel.getProductId())
                            .addMap("companyId", initModel.getCompanyId())
                            .addMap("distributeOrigin", initModel.getFromPage())// trace入口
                            .addMap("isConversationExist", ic != null);

                    MonitorTrackInterface.getInstance().sendCustomEvent("chat_by_distribute", trackMap);
                }, new TrackFrom("chatDistribute"));
    }
}
