/*
 * Turns a UCP pop action into a resource request and then into a PopLayer broadcast. `handle`
 * builds request parameters from the action parameters and runs them through a request-or-cache
 * wrapper. Its callback sends every outcome (failure, empty response, or usable `schemeMap`) to
 * `showPopLayerWithSchemes`. That method fills four intent extras from the response: candidate
 * `indexMap`, `noAlgFilterMap` reasons, event URIs and per-index tracking data. One tracker,
 * forked at the start of `handle`, is shared by every callback. If PopLayer has not finished
 * initialising, delivery of a good response is deferred until `PopStateMonitor` reports the end of
 * initialisation.
 */
package com.taobao.android.behavir.action;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.cache.UppMTopRequestOrCacheWrapper;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.network.ResourceRequestParams;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.network.UppRequestUtils;
import com.taobao.android.behavir.notify.BHRNotifyManager;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.JSONUtils;
import com.taobao.android.behavir.util.PopStateMonitor;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.testutils.DebugUtil;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.UcpBiz;
import com.taobao.android.ucp.preview.PreviewHandler;
import com.taobao.android.ucp.track.IUcpTracker;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;
import com.taobao.android.ucp.view.IUCPView;
import com.taobao.android.ucp.view.UCPViewManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UcpPopLayerAction implements Action, ViewAction {
    public static final String TAG = "UCPPoplayerAction";
    public static final String NAME = "UCPPoplayerAction";

    /**
     * 从上下文获取 planIdArray
     *
     * @param context 上下文
     * @return 计划 id 列表, 不存在时为空列表
     */
    @NonNull
    private List<String> getPlanArray(BHRContext context) {
        // Any `List` stored under this key is returned as is. An absent or non-list value yields
        // an immutable empty list, so the plan-comparison loop in `showPopLayerWithSchemes` simply
        // does nothing.
        Object objPlanArray = UppUtils.getValueFromContext(context, "planIdArray");
        if (objPlanArray instanceof List) {
            return (List<String>) objPlanArray;
        }
        return Collections.emptyList();
    }

    /**
     * Builds and broadcasts the PopLayer intent. `schemeMap` is null on the failure and
     * empty-response paths, so nothing is added to `indexMap`. Every plan named in the context
     * then has its biz `indexId`s marked "requestCheck". `isRequestSuccess` is true only when
     * called from the callback's `showPopLayer` helper.
     */
    final void showPopLayerWithSchemes(@NonNull ContextImpl context,
        IUcpTracker tracker,
        UppSolutionState uppSolutionState,
        JSONObject schemeMap,
        boolean isRequestSuccess) {

        JSONObject indexMap = new JSONObject();
        JSONObject noAlgFilterMap = new JSONObject();
        JSONArray uriSet = new JSONArray();
        // 获取所有算法返回的方案
        Set<String> algScene = new HashSet<>();
        List<String> planIdArray = this.getPlanArray(context);
        JSONObject customParams = new JSONObject();
        if (schemeMap != null) {
            for (Map.Entry<String, Object> item : schemeMap.entrySet()) {
                String targetSpotId = item.getKey();
                //检查占用,如果占用则跳过
                IUCPView currentShowView = UCPViewManager.checkTargetSpotValid(targetSpotId, "");
                // A non-null view means the spot is taken. The whole scheme is then skipped after
                // an interrupt trace, and none of its bizzes become candidates.
                if (currentShowView != null) {
                    TrackUtils.from(tracker).addTrace(TrackerCode.INTERRUPT, "UCP_POP",
                        "InterruptPOP",
                        String.format("触点被占用，当前触点=%s，被占用的触点=%s", targetSpotId, currentShowView.getSchemeId())
                    );
                    continue;
                }

                // Each value of `schemeMap` is cast straight to `JSONObject`, so the response must
                // hold one object per target spot ID.
                JSONObject scheme = (JSONObject)item.getValue();
                JSONArray bizList = scheme.getJSONArray("bizList");
                algScene.add(scheme.getString("schemeId"));
                if (null != bizList) {
                    int size = bizList.size();

                    if (size > 0) {
                        // Priority restarts at 0 for every scheme and counts only bizzes that
                        // carry `actualResult`. For example, with bizzes [A without
                        // `actualResult`, B, C], B gets priority 0 and C gets priority 1.
                        int priority = 0;
                        for (int ii = 0; ii < size; ++ii) {
                            JSONObject biz = bizList.getJSONObject(ii);
                            JSONArray materialSchemeList = biz.getJSONArray("materialSchemeList");
                            JSONObject actualResult = biz.getJSONObject("actualResult");
                            if (null != actualResult) {
                                String indexId = actualResult.getString("indexId");
                                JSONObject object = new JSONObject();
                                object.put("priority", priority);
                                JSONObject obj = actualResult.getJSONObject("content");
                                String algParams = biz.getString("algParams");
                                // `algParams` is written into the response's own content object
                                // before it is serialized. When content is missing, the entry
                                // carries only the priority.
                                if (obj != null) {
                                    obj.put("algParams", algParams);
                                    object.put("content", obj.toJSONString());
                                }

                                // Keyed by `indexId`, so a repeated `indexId`, even across
                                // schemes, replaces the earlier entry with the later one.
                                indexMap.put(indexId, object);
                                // The context and a separate tracker fork travel to the receiver
                                // wrapped in `NonSerializable` inside the tracking data.
                                JSONObject trackContext = JSONUtils.buildObject("context", context, "tracker", tracker.fork());
                                String materialNumId = biz.getString("materialNumId");
                                StringBuilder materialCodes = new StringBuilder();
                                // Codes of every material scheme whose `materialNumId` equals the
                                // biz's are appended with no separator. Two matches with codes "a"
                                // and "b" give "ab".
                                if (materialSchemeList != null && !materialSchemeList.isEmpty()) {
                                    for (int jj = 0; jj < materialSchemeList.size(); ++jj) {
                                        JSONObject materialScheme = materialSchemeList.getJSONObject(jj);
                                        if (materialScheme != null && TextUtils.equals(
                                            materialScheme.getString("materialNumId"),
                                            materialNumId)) {
                                            materialCodes.append(materialScheme.getString("materialCode"));
                                        }
                                    }
                                }

                                // One tracking entry per `indexId`, sent as the intent's
                                // "trackMap". The `getLongValue` calls return 0 for missing keys,
                                // so absent numeric IDs appear as 0 rather than null.
                                customParams.put(indexId, JSONUtils.getBuilder()
                                    .put("nonSerializableData", new Utils.NonSerializable(trackContext))
                                    .put("nextPageUtparam", algParams)
                                    .put("indexId", indexId)
                                    .put("schemeId", biz.get("schemeId"))
                                    .put("bizId", biz.get("bizId"))
                                    .put("bizNumId", biz.getLongValue("bizNumId"))
                                    .put("schemeNumId", scheme.getLongValue("schemeNumId"))
                                    .put("bizPlanNumId", biz.getLongValue("bizPlanNumId"))
                                    .put("materialNumId", biz.getLongValue("materialNumId"))
                                    .put("materialDeliveryId", biz.getLongValue("materialDeliveryId"))
                                    .put("materialCodes", materialCodes.toString())
                                    .build());
                                // Events are appended once per biz with `actualResult`, duplicates
                                // included. Duplicates are removed only when the comma-joined
                                // extra is built below.
                                uriSet.add(actualResult.getString("event"));
                                // 只有存在 actualResult 的业务才占用优先级
                                priority++;
                            }
                        }
                    }
                }
            }
        }

        Map<String, Plan> planMap = uppSolutionState.getIdToPlanMap();

        //比对未出现在结果当中的schemeId
        for (String shceme : planIdArray) {
            Plan plan = planMap.get(shceme);
            if (plan != null && !algScene.contains(plan.getSchemeId())) {
                List<UcpBiz> bizList = plan.getUcpBizList();
                if (bizList != null) {
                    for (UcpBiz ucpBiz : bizList) {
                        noAlgFilterMap.put(ucpBiz.getIndexId(), "requestCheck");
                    }
                }
            }
        }

        // Joins the URIs in first-seen order without repeats. A separator is written only once a
        // URI has already been added. ["u1","u2","u1"] becomes "u1,u2", while the `uriSet` put
        // into the trace parameters still holds all three.
        StringBuilder uriBuilder = new StringBuilder();
        Set<String> repeatUriSet = new HashSet();
        for (int ii = 0; ii < uriSet.size(); ii++) {
            String uri = (String)uriSet.get(ii);
            if (!repeatUriSet.contains(uri)) {
                uriBuilder.append(repeatUriSet.isEmpty() ? "" : ",");
                uriBuilder.append(uri);
                repeatUriSet.add(uri);
            }
        }

        //请求成功时, 不在页面上则将所有 indexId 记为 sceneCheck 并清空 indexMap
        if (isRequestSuccess) {

            JSONObject utParams = JSONUtils.buildObject(
                "indexIds", TextUtils.join(",", indexMap.keySet()),
                "uriSet", uriSet
            );

            // Off the page, or with no `schemeMap`, every candidate is moved to `noAlgFilterMap`
            // as "sceneCheck" and `indexMap` is emptied. The URIs and "trackMap" are still sent
            // unchanged.
            if (Utils.checkOnPage(context) && schemeMap != null) {
                TrackUtils.from(tracker).addTrace(
                    TrackerCode.PASS,
                    "UCP_POP",
                    "POPCalled",
                    "发送pop广播",
                    utParams);
            } else {
                for (String indexId : indexMap.keySet()) {
                    noAlgFilterMap.put(indexId, "sceneCheck");
                }
                indexMap.clear();
            }
        }
        // `ucpEndTime` is stored in the context before sending. `dealStartTime` falls back to 0
        // when `ucpStartTime` is not a `Long`. `sdkWaitTime` defaults to 0 and, on the deferred
        // path, holds the time at which waiting for PopLayer began.
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.PRE_DEAL_CUSTOM_EVENT");
        intent.putExtra("uriSet", uriBuilder.toString());
        intent.putExtra("indexMap", indexMap.toJSONString());
        intent.putExtra("noAlgFilterMap", noAlgFilterMap.toJSONString());
        intent.putExtra("traceId", UppUtils.getTrack(context).getTraceId());
        intent.putExtra("trackMap", customParams);
        long currentTime = UppUtils.getCurrentMicroSeconds();
        Object ucpStartTime = UppUtils.getValueFromContext(context, "ucpStartTime");
        UppUtils.putKeyValueToContext(context, "ucpEndTime", currentTime);
        intent.putExtra("dealEndTime", currentTime);
        intent.putExtra("dealStartTime", ucpStartTime instanceof Long ? (Long)ucpStartTime : 0L);
        intent.putExtra("sdkWaitTime", (Serializable)UppUtils.getValueFromContext(context, "sdkWaitTime", Long.class, 0L));
        BHRNotifyManager.sendBroadCastInMainThread(intent);
    }

    @Override
    public void handle(final ContextImpl context, final JSONObject actionParams) {
        // The solution state and config come from the context and are passed both to parameter
        // generation and to the broadcast step.
        UppSolutionState uppSolutionState = (UppSolutionState)context.getExtMap().get("uppSolutionState");
        final BHRTaskConfigBase config = context.getConfig();
        final String spm = context.getInstanceId();
        // One fork is taken here and captured by every callback below, so all request-stage traces
        // land on the same tracker.
        final IUcpTracker tracker = UppUtils.getTrack(context).fork();
        if (tracker != null) {
            // Replaces any existing "extParams" in the action parameters with one holding only the
            // trace ID.
            actionParams.put("extParams", JSONUtils.buildObject("traceId", tracker.getTraceId()));
        }
        final ResourceRequestParams params = UppRequestUtils
            .generateRequestParams2(actionParams, config, uppSolutionState,
                spm);
        // Without parameters no request is sent and no broadcast is made. Only the interrupt trace
        // records the attempt.
        if (params == null) {
            LogUtils.e("behaviR", TAG, "create params is error, ResourceRequestParams is null.");
            TrackUtils.from(tracker).addTrace(
                TrackerCode.INTERRUPT,
                "UCP_POP",
                "ParamCheck",
                "参数非法");
            return;
        } else {
            JSONObject utParams = JSONUtils.buildObject(
                "apiName", params.API_NAME,
                "apiVersion", params.VERSION,
                "schemeMap", actionParams.get("schemeMap")
            );
            TrackUtils.from(tracker).addTrace(
                TrackerCode.PASS,
                "UCP_POP",
                "ParamCheck",
                "参数合法",
                utParams
            );
        }
        // The wrapper receives the trade-unit flag, the custom header from the action parameters
        // and the wua flag, and reports back through the callback below.
        final UppMTopRequestOrCacheWrapper wrapper = new UppMTopRequestOrCacheWrapper(params, context);
        wrapper.execute(
            UppUtils.isTradeUnit(config),
            UppRequestUtils.getCustomHeader(actionParams),
            UppUtils.useWua(context),
            new UppMTopRequest.UppMTopRequestCallback() {
                // Shared by the immediate and deferred success paths. It traces the result,
                // broadcasts with `isRequestSuccess` true and then commits the tracker. The
                // failure and empty-response paths never reach this commit.
                protected void showPopLayer(final JSONObject schemeMap, ContextImpl context,
                    UppSolutionState uppSolutionState) {
                    TrackUtils.from(tracker).addTrace(
                        TrackerCode.PASS,
                        "UCP_POP",
                        "RequestFinished",
                        "请求成功,执行pop",
                        null,
                        schemeMap);
                    showPopLayerWithSchemes(context, tracker, uppSolutionState, schemeMap, true);
                    TrackUtils.commit(context, tracker);
                }

                @Override
                public void error(String code, String message) {
                    // Records the end time, traces the failure and broadcasts with a null
                    // `schemeMap`, so only "requestCheck" entries are sent. Any throwable is
                    // swallowed so the preview upload below still runs.
                    try {
                        LogUtils.e(
                            "behaviR",
                            TAG,
                            "action",
                            "upp resource get request is error.",
                            "code=",
                            code,
                            "msg=",
                            message,
                            context.toString());
                        UppUtils.putKeyValueToContext(context, "ucpEndTime", UppUtils.getCurrentMicroSeconds());
                        TrackUtils.from(tracker).addTrace(
                            TrackerCode.INTERRUPT,
                            "UCP_POP",
                            "RequestFinished",
                            "请求失败: " + params.API_NAME
                        );
                        showPopLayerWithSchemes(context, tracker, uppSolutionState, null, false);
                    } catch (Throwable throwable) {
                    }
                    // The failure code and message are forwarded for debugging only while a
                    // preview parameter is present.
                    if (PreviewHandler.getPreviewParam() != null) {
                        JSONObject data = new JSONObject();
                        data.put("code", code);
                        data.put("msg", message);
                        DebugUtil.uploadServiceForwardRequestToMTop(
                            "Exception", "ServiceFailed",
                            params, UppRequestUtils.getCustomHeader(actionParams),
                            data);
                    }
                }

                @Override
                public void start() {
                    LogUtils.d("behaviR", TAG, "upp resource get request is start.");
                    JSONObject utParam = new JSONObject();
                    // Scheme IDs are read from the request's own `schemeMap`. A failure while
                    // reading them is ignored so the "Request" trace is still added, just without
                    // "schemeIds".
                    try {
                        JSONObject schemeMap = actionParams.getJSONObject("schemeMap");
                        if (schemeMap != null) {
                            utParam.put("schemeIds", TextUtils.join(",", schemeMap.keySet()));
                        }
                    } catch (Exception e) {
                    }
                    TrackUtils.from(tracker).addTrace(
                        TrackerCode.PASS,
                        "UCP_POP",
                        "Request",
                        "请求发出",
                        utParam,
                        actionParams
                    );
                }

                @Override
                public void success(JSONObject jsonObject) {
                    try {
                        LogUtils.d(
                            "behaviR",
                            TAG,
                            "upp resource get request is success.",
                            jsonObject.toJSONString());
                        // An empty response, a missing `schemeMap` or an empty `schemeMap` all
                        // take the no-data branch. `validPlanInfo` is added only when `schemeMap`
                        // exists and a tracker is present.
                        boolean isEmpty = jsonObject.isEmpty();
                        JSONObject objectResponse = isEmpty ? null : jsonObject.getJSONObject("schemeMap");
                        if (objectResponse != null && tracker != null) {
                            tracker.addGeneralContent(
                                "validPlanInfo",
                                UppUtils.getPlanAndBizInfoFromSchemeMap(objectResponse, true));
                        }
                        if (isEmpty || objectResponse == null || objectResponse.isEmpty()) {
                            TrackUtils.from(tracker).addTrace(
                                TrackerCode.INTERRUPT,
                                "UCP_POP",
                                "RequestFinished",
                                "请求成功,但是返回了空数据"
                            );
                            // Still broadcasts, with a null `schemeMap`, so PopLayer receives the
                            // "requestCheck" reasons for the context's plans.
                            showPopLayerWithSchemes(context, tracker, uppSolutionState, null, false);
                            return;
                        } else if (PopStateMonitor.getsInstance().isPopInitEnd()
                            || !BehaviXSwitch.getBoolConfig("enablePOPColdMonitor", true)) {
                            showPopLayer(objectResponse, context, uppSolutionState);
                        } else {
                            TrackUtils.from(tracker).addTrace(
                                TrackerCode.WARNING,
                                "UCP_POP",
                                "WaitPOP",
                                "请求成功,但是pop未初始化好").commit();
                            // Stores the moment waiting started. `showPopLayerWithSchemes` later
                            // sends it as `sdkWaitTime`.
                            UppUtils.putKeyValueToContext(
                                context, "sdkWaitTime",
                                UppUtils.getCurrentMicroSeconds());
                            // The callback captures this response, context and state.
                            // `showPopLayer` runs only once `PopStateMonitor` calls
                            // `onPopInitEnd`.
                            PopStateMonitor.getsInstance().addCallBack(objectResponse, new PopStateMonitor.CallBack() {
                                @Override
                                public void onPopInitEnd() {
                                    showPopLayer(objectResponse, context, uppSolutionState);
                                }
                            });
                        }
                    } catch (Throwable throwable) {
                        // Errors from parsing or dispatch are reported, not rethrown, so the debug
                        // upload below still runs.
                        ExceptionUtils.catchException("UCPPoplayerAction", throwable);
                    }

                    // With real-time debugging enabled, the raw response is uploaded on every
                    // success, including empty ones.
                    if (PreviewHandler.isEnableRealTimeUtDebug()) {
                        DebugUtil.uploadServiceForwardRequestToMTop("request",
                            "forward", params,
                            UppRequestUtils.getCustomHeader(actionParams),
                            jsonObject);
                    }
                }
            });
    }

    @Override
    public String getName() {
        // Returns the same string as `NAME` and `TAG`.
        return "UCPPoplayerAction";
    }
}
