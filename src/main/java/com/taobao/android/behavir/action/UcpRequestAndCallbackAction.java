/*
 * Delivers UCP results to the callbacks registered on a solution state. When candidates were
 * already hit, the hook methods forward them straight to scheme-level or scene-level callbacks.
 * When none were hit, onNotHitCandidates builds request params in one of two protocol shapes and
 * runs a UppMTopRequest. It then fans the response out to each scheme's Callback and Callback2,
 * and finally to the scene callbacks through dealCallback. Response parsing prefers a non-empty
 * "schemeMap" object and falls back to a "schemes" array, and a scheme may be removed from the
 * solution state after delivery when auto-remove is on.
 */
package com.taobao.android.behavir.action;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.network.ResourceRequestParams;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.network.UppRequestUtils;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.UcpResponse;
import com.taobao.android.ucp.track.IUcpTracker;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UcpRequestAndCallbackAction extends BaseUcpCandidatesAction {
    public static final String NAME = "UCPRequestAndCallbackAction";
    public static final String TAG = NAME;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handle(final ContextImpl context, final JSONObject configJO) {
        // Adds no behaviour of its own; this class acts only through the hook methods it overrides
        // below.
        super.handle(context, configJO);


    }

    /**
     * Scene-level delivery that runs after the per-scheme callbacks. The soft-referenced Callback
     * gets the raw response, and the SceneCallback from getSceneCallback2 gets the map of
     * per-scheme UcpResponses. Both may fire for the same instance, each adding its own trace, and
     * neither is consulted when currentSceneCallbackMap() is null.
     */
    private void dealCallback(final ContextImpl context, @NonNull UppSolutionState solutionState, String bhrInstanceId, JSONObject jsonObject, Map<String, UcpResponse> map) {
        if (solutionState.currentSceneCallbackMap() != null) {
            // A missing entry or a cleared soft reference leaves the Callback branch silently
            // skipped.
            SoftReference<UppProtocol.Callback> softReference = (SoftReference) solutionState.currentSceneCallbackMap().get(bhrInstanceId);

            if (softReference != null) {
                UppProtocol.Callback callback = softReference.get();
                if (callback != null) {
                    callback.onResult(jsonObject);
                    IUcpTracker tracker = getCurActionTrack(context);
                    TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scene callback = " + bhrInstanceId);
                }
            }
            UppProtocol.SceneCallback callback = getSceneCallback2(solutionState, bhrInstanceId);

            if (callback != null) {
                callback.onResult(map);
                IUcpTracker tracker = getCurActionTrack(context);
                TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scene callback = " + bhrInstanceId);
            }
        }
    }

    /**
     * Removes the scheme only when isAutoRemove returns TRUE; a null result counts as false.
     * Removal is by the scheme's unique id.
     */
    private void tryToRemoveResourceScheme(@NonNull BHRContext context, @NonNull UppResourceScheme resourceScheme, @NonNull UppSolutionState solutionState) {
        Boolean autoRemove = UppUtils.isAutoRemove(context);
        if (null != autoRemove && autoRemove) {
            solutionState.removeResourceSpace(resourceScheme.getUniqueId());
        }
    }

    /**
     * 将新问天的Request协议转换为旧问天
     */
    private JSONObject convertToOldProtocol(JSONObject jsonObject) {
        // Flattens the keyed request into the old shape by concatenating every object value's
        // bizList into one "schemes" array and dropping the keys. Non-object values and missing or
        // empty bizLists add nothing. Example: {"a":{"bizList":[x,y]},"b":{"bizList":[z]}} becomes
        // {"schemes":[x,y,z]}, ordered by the entry iteration order.
        JSONObject jo = new JSONObject(1);
        JSONArray schemes = new JSONArray();
        Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            if (entry.getValue() instanceof JSONObject) {
                JSONArray bizList = ((JSONObject) entry.getValue()).getJSONArray("bizList");
                if (bizList != null && bizList.size() > 0) {
                    schemes.addAll(bizList);
                }
            }
        }

        jo.put("schemes", schemes);

        return jo;
    }

    @Override
    public void onCandidatesDealEnd(ContextImpl context, JSONObject actionConfig) {
        // do nothing
    }

    @Override
    public void onCheckHitCandidates(ContextImpl context, String key, UppResourceScheme resourceScheme, JSONObject bizParams) {
        UppProtocol.Callback callback = resourceScheme.getCallback();
        if (callback != null) {
            // The callback receives a clone rather than the bizParams object itself.
            callback.onResult((JSONObject) bizParams.clone());
            IUcpTracker tracker = getCurActionTrack(context);
            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + key);
        }

    }

    @Override
    public void onHitCandidates(ContextImpl context, @NonNull UppSolutionState solutionState, @NonNull String bhrInstanceId, JSONObject jsonObject) {
        // Uses getSceneCallback, the JSON-result variant, whereas the Map overload of this hook
        // uses getSceneCallback2.
        UppProtocol.Callback sceneCallback = getSceneCallback(solutionState, bhrInstanceId);

        if (sceneCallback != null) {
            sceneCallback.onResult(jsonObject);
            IUcpTracker tracker = getCurActionTrack(context);
            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scene callback = " + bhrInstanceId);
        }
    }

    @Override
    public void onNotHitCandidates(final ContextImpl context, @NonNull final UppSolutionState solutionState, BHRTaskConfigBase bhrTaskConfig, @NonNull final String bhrTaskInstanceId, final JSONObject schemes) {
        // With nothing to ask for, no request is made and no trace is written.
        if (schemes == null || schemes.size() == 0) {
            return;
        }
        final IUcpTracker tracker = getCurActionTrack(context);
        TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_RCA", "Request", "开始请求");


        ResourceRequestParams requestParams;
        // The old protocol sends a flat "schemes" array; the new one sends the keyed schemes
        // unchanged under "schemeMap".
        if(isNeedConvertRequestProtocol(context)) {
            JSONObject convertSchemes = convertToOldProtocol(schemes);
            requestParams = UppRequestUtils.generateRequestParams(convertSchemes, bhrTaskConfig, solutionState, bhrTaskInstanceId);
        }else{
            JSONObject schemeJson = new JSONObject(1);
            schemeJson.put("schemeMap", schemes);
            requestParams = UppRequestUtils.generateRequestParams2(schemeJson, bhrTaskConfig, solutionState, bhrTaskInstanceId);
        }

        // When no params can be built, only an error is logged, so no registered callback is ever
        // invoked for these schemes.
        if (requestParams != null) {
            final UppMTopRequest request = new UppMTopRequest(requestParams);

            request.execute(UppUtils.isTradeUnit(bhrTaskConfig), UppRequestUtils.getCustomHeader(schemes), UppUtils.useWua(context), new UppMTopRequest.UppMTopRequestCallback() {


                @Override
                public void start() {
                    // do nothing now
                }

                @Override
                public void success(JSONObject response) {
                    // The status is recorded before the body is inspected, so an empty or
                    // unrecognised response still counts as a request success.
                    UppUtils.addStatusToContext(context, UcpResponse.Status.REQUEST_SUCCESS);
                    String bhrInstanceId = context.getInstanceId();

                    // New protocol path: a non-empty "schemeMap" whose keys identify schemes and
                    // whose values each hold a bizList.
                    if (response != null) {
                        JSONObject schemes = response.getJSONObject("schemeMap");

                        if (schemes != null && schemes.size() > 0) {
                            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_RCA", "Request", "请求成功");

                            Map<String, UcpResponse> map = new HashMap<>();
                            Set<Map.Entry<String, Object>> entries = schemes.entrySet();
                            for (Map.Entry<String, Object> entry : entries) {
                                String key = entry.getKey();
                                // Every value is expected to be a JSON object.
                                JSONObject bizList = (JSONObject) entry.getValue();

                                // Keys that do not resolve to a resource scheme for this instance
                                // are skipped and add nothing to the map.
                                UppResourceScheme resourceScheme = UppRequestUtils.getResourceScheme(solutionState, bhrInstanceId, key);
                                if (resourceScheme != null) {
                                    UppProtocol.Callback callback = resourceScheme.getCallback();
                                    if (callback != null) {
                                        JSONArray jsonArray = bizList.getJSONArray("bizList");
                                        // An empty bizList skips only this Callback. The
                                        // Callback2 branch below still runs for the key.
                                        if (jsonArray != null && jsonArray.size() > 0) {
                                            // Callback receives only the first bizList element;
                                            // with a bizList of [a, b], it receives a.
                                            callback.onResult(jsonArray.getJSONObject(0));
                                            // The local resourceScheme reference stays usable for
                                            // the Callback2 branch even if this call removes it
                                            // from the state.
                                            tryToRemoveResourceScheme(context, resourceScheme, solutionState);
                                            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_RCA", "Request", "回调业务方").commit();
                                            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + key);
                                        }
                                    }
                                }

                                if (resourceScheme != null) {
                                    UppProtocol.Callback2 callback2 = resourceScheme.getCallback2();
                                    if (callback2 != null) {
                                        // Callback2 gets the whole value object, bizList included,
                                        // wrapped in a UcpResponse. The same response is collected
                                        // into the map for the scene callback.
                                        UcpResponse ucpResponse = UppUtils.createUcpResponse(context);
                                        ucpResponse.setModelData(bizList);
                                        map.put(key, ucpResponse);
                                        callback2.onResult(ucpResponse);
                                        tryToRemoveResourceScheme(context, resourceScheme, solutionState);
                                        TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + key);
                                    }
                                }
                            }
                            dealCallback(context, solutionState, bhrInstanceId, response, map);
                            // Returning here keeps a schemeMap response from also going through
                            // the old "schemes" parsing.
                            return;
                        }
                    }

                    // Reached when the response is null, or when "schemeMap" is absent or empty.
                    if (response != null) {
                        // 兼容旧协议
                        JSONArray schemeArray = response.getJSONArray("schemes");
                        if (schemeArray != null) {
                            Map<String, UcpResponse> map = new HashMap<>();
                            for (int i = 0; i < schemeArray.size(); i++) {
                                JSONObject schemeResult = schemeArray.getJSONObject(i);
                                String schemeId = schemeResult.getString("schemeId");
                                // Each array entry names its scheme through "schemeId"; unknown
                                // ids are skipped.
                                UppResourceScheme resourceScheme = UppRequestUtils.getResourceScheme(solutionState, bhrInstanceId, schemeId);
                                if (resourceScheme != null) {
                                    UppProtocol.Callback callback = resourceScheme.getCallback();
                                    if (callback != null) {
                                        callback.onResult(schemeResult);
                                        tryToRemoveResourceScheme(context, resourceScheme, solutionState);
                                        TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + schemeId);
                                    }
                                }

                                if (resourceScheme != null) {
                                    UppProtocol.Callback2 callback2 = resourceScheme.getCallback2();
                                    if (callback2 != null) {
                                        UcpResponse ucpResponse = new UcpResponse();
                                        // Wraps the single scheme result as
                                        // {"bizList":[schemeResult]}, so Callback2 sees the same
                                        // shape as in the new protocol.
                                        JSONObject bizList = new JSONObject();
                                        JSONArray objects = new JSONArray();
                                        objects.add(schemeResult);
                                        bizList.put("bizList", objects);
                                        ucpResponse.setModelData(bizList);
                                        map.put(schemeId, ucpResponse);
                                        callback2.onResult(ucpResponse);
                                        tryToRemoveResourceScheme(context, resourceScheme, solutionState);
                                        TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + schemeId);
                                    }
                                }
                            }
                            // The scene callbacks fire only when a "schemes" array exists;
                            // otherwise the response reaches no callback.
                            dealCallback(context, solutionState, bhrInstanceId, response, map);
                        }
                    }

                    tracker.commit();
                }

                @Override
                public void error(String error, String message) {
                    // On failure no scheme or scene callback is invoked; only the status and an
                    // interrupt trace are recorded.
                    UppUtils.addStatusToContext(context, UcpResponse.Status.REQUEST_ERROR);
                    TrackUtils.from(tracker).addTrace(TrackerCode.INTERRUPT, "UCP_RCA", "Request", "请求失败," + message);
                }
            });
        } else {
            LogUtils.e("behaviR", TAG, "create params is error, UcpSolutionState or ResourceRequestParams is null.");
        }
    }

    @Override
    public void onCheckHitCandidates(ContextImpl context, String key, UppResourceScheme resourceScheme, UcpResponse ucpResponse) {
        // Counterpart of the JSON overload above, delivering a ready UcpResponse to Callback2.
        UppProtocol.Callback2 callback = resourceScheme.getCallback2();
        if (callback != null) {
            callback.onResult(ucpResponse);
            IUcpTracker tracker = getCurActionTrack(context);
            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scheme callback = " + key);
        }
    }

    @Override
    public void onHitCandidates(ContextImpl context, @NonNull UppSolutionState solutionState, @NonNull String bhrInstanceId, Map<String, UcpResponse> map) {
        // Delivers the collected per-scheme responses to the scene-level SceneCallback.
        UppProtocol.SceneCallback callback = getSceneCallback2(solutionState, bhrInstanceId);

        if (callback != null) {
            callback.onResult(map);
            IUcpTracker tracker = getCurActionTrack(context);
            TrackUtils.from(tracker).addTrace(TrackerCode.PASS, "UCP_CA", "SchemeCallback", "scene callback = " + bhrInstanceId);
        }
    }
}
