/*
 * Decides the response of one UPP decision step, using the UppSolutionState shared through the
 * context's ext map. It first tries to answer locally: if the pending resource scheme for the
 * first requested scheme carries a "candidates" list, the candidate whose resourceId equals the
 * first entry of "resourceIds" is merged into the scheme and delivered. On such a match it calls
 * the scheme callback, may remove the scheme from the state, logs exposure and then calls the
 * scene callback registered for the instance. Otherwise it records a miss and sends an MTop
 * request. That request's success handler delivers each returned scheme to its registered callback
 * and then passes the whole response to the scene callback.
 */
package com.taobao.android.behavir.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.network.ResourceRequestParams;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.network.UppRequestUtils;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Upp请求返回
 */
public class UppRequestAction implements Action {

    /**
     * TAG also serves as the action name that getName returns.
     */
    public static final String TAG = "UppRequestAction";
    final static public String NAME = TAG;

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * 记录一次pop决策的结果曝光
     */
    private void trackExp(String schemeId, JSONObject params, String instanceId){
        // Entries are copied into a new object, so adding instanceId leaves the caller's params
        // map unchanged.
        JSONObject extMap = new JSONObject();
        extMap.putAll(params);
        extMap.put("instanceId", instanceId);
        UtUtils.commitEvent("UPP", 2201, "UPP_EXP", schemeId, null, extMap);
    }

    private void tryToRemoveResourceScheme(BHRContext context, UppResourceScheme uppResourceScheme, UppSolutionState uppSolutionState) {
        // A null flag counts as true, so the scheme is removed unless auto-removal is explicitly
        // false.
        Boolean willAutoRemove = UppUtils.isAutoRemove(context);
        if (willAutoRemove == null || willAutoRemove) {
            uppSolutionState.removeResourceSpace(uppResourceScheme.getUniqueId());
        }
    }

    /**
     * 执行Action.
     * 使用UppRequest发起请求
     */
    @Override
    public void handle(ContextImpl context, JSONObject params) {
        // Without the shared solution state no scheme or scene callback can be found, so the
        // action logs and stops before any request is made.
        UppSolutionState solutionState = (UppSolutionState) (context.getExtMap().get("uppSolutionState"));
        BHRTaskConfigBase configBase = context.getConfig();
        String instanceId = context.getInstanceId();
        if (null == solutionState) {
            LogUtils.e("behaviR", TAG, "create params is error, UppSolutionState or ResourceRequestParams is null.");
            return;
        }

        JSONArray schemeArray = params.getJSONArray("schemes");
        if (null == schemeArray || schemeArray.isEmpty()) {
            LogUtils.e("behaviR", TAG, "uppCallBack  schemeArray is null.");
            return;
        }

        // Only the first scheme is used for the candidate fallback; e.g. schemes
        // [{schemeId:"a"},{schemeId:"b"}] checks only "a".
        JSONObject schemeJO = schemeArray.getJSONObject(0);
        String schemeId = schemeJO.getString("schemeId");
        boolean matchResourcesOfCandidates = false;
        // May return null, in which case the candidate branch is skipped and the flow goes
        // straight to the network request.
        UppResourceScheme resultScheme = UppRequestUtils.getResourceScheme(solutionState, instanceId, schemeId);

        // 判断1：是否有模型降级
        if (resultScheme != null && resultScheme.getBizParams() != null && resultScheme.getBizParams().containsKey("candidates")) {
            // The do/while(false) lets each failed precondition break to the shared match check
            // with matchResourcesOfCandidates still false.
            do {
                // A scheme that already names a single resourceId is not looked up in the
                // candidates and falls through to the network request.
                if (!TextUtils.isEmpty(schemeJO.getString("resourceId"))) {
                    //todo 直接返回了对应的ID，如果没命中，这里是否要处理
                    break;
                }
                JSONArray resourceIds = schemeJO.getJSONArray("resourceIds");
                // Requires a non-empty resourceIds array whose first element is a String; any
                // other shape skips the fallback.
                if (null == resourceIds || resourceIds.size() <= 0 || !(resourceIds.get(0) instanceof String)) {
                    // 统一请求的三个参数, 缺少：resourceId  或resourceIds，跳过
                    break;
                }
                // Only the first id is matched; e.g. resourceIds ["r2","r1"] against candidates
                // [{resourceId:"r1"},{resourceId:"r2"}] selects the second candidate.
                String resourceId = (String) resourceIds.get(0);


                JSONArray candidates = resultScheme.getBizParams().getJSONArray("candidates");
                if (candidates == null || candidates.size() <= 0) {
                    // 原始候选集都没有
                    break;
                }

                //找到对应资源，开始回填
                for (int i = 0; i < candidates.size(); i++) {
                    // Null entries in the candidate array are skipped rather than failing the
                    // loop.
                    JSONObject resourceObject = candidates.getJSONObject(i);
                    if (resourceObject == null) {
                        continue;
                    }
                    String descResourceId = resourceObject.getString("resourceId");
                    if (TextUtils.equals(resourceId, descResourceId)) {
                        // 先把算法测的params和返回的resource信息塞进去
                        schemeJO.putAll(resourceObject);
                        if (!schemeJO.containsKey("algParams")) {
                            schemeJO.put("algParams", params.get("algParams"));
                        }

                        UppProtocol.Callback schemeCallback = resultScheme.getCallback();
                        if (schemeCallback != null) {
                            // The scheme callback receives the enriched schemeJO, not the raw
                            // candidate.
                            schemeCallback.onResult(schemeJO);
                        }

                        //成功
                        matchResourcesOfCandidates = true;
                        LogUtils.d("upp", TAG, "solution_finish", "upp_request", "20017UppRequestAction命中候选集", schemeJO.toJSONString());
                        // 删除资源池
                        tryToRemoveResourceScheme(context, resultScheme, solutionState);
                        // 曝光
                        trackExp(schemeId, schemeJO, instanceId);
                        // Only the first candidate with a matching id is used; later duplicates
                        // are ignored.
                        break;
                    }
                }
            } while (false);
        }

        if (matchResourcesOfCandidates) {
            //如果降级成功, 返回上层, 成功后直接返回
            if (solutionState.currentSceneCallbackMap() != null) {
                // The scene callback is held through a SoftReference and may already be cleared;
                // in that case no scene callback is made, but the match event is still committed.
                SoftReference<UppProtocol.Callback> callback = solutionState.currentSceneCallbackMap().get(instanceId);
                if (callback != null) {
                    UppProtocol.Callback sceneCallback = callback.get();
                    if (sceneCallback != null) {
                        // The scene receives the whole incoming params, while the scheme callback
                        // above received only the merged scheme.
                        sceneCallback.onResult(params);
                    }
                }
            }

            UtUtils.commitUppEvent("UPP", schemeId, "match", schemeJO);
            // Returning here skips the network request entirely.
            return;
        }

        //未命中任何候选集
        UtUtils.commitUppEvent("UPP", schemeId, "miss", schemeJO);
        // A null result means the request cannot be built, so nothing is sent and no callback
        // runs.
        ResourceRequestParams requestParams = UppRequestUtils.generateRequestParams(params, configBase, solutionState, instanceId);
        if (null == requestParams) {
            LogUtils.e("behaviR", TAG, "create params is error, UppSolutionState or ResourceRequestParams is null.");
            return;
        }

        // If getMTopHeader throws, the map keeps only x-biz-type and the request is still sent.
        Map<String, String> headerParam = null;
        try {
            headerParam = new HashMap(2);
            headerParam.put("x-biz-type", "upp-hub");
            headerParam.put("x-biz-info", UppRequestUtils.getMTopHeader(params));
        } catch (Throwable t) {
            ExceptionUtils.catchException(NAME, t);
        }
        UppMTopRequest uppRequest = new UppMTopRequest(requestParams);
        // The trade-unit flag comes from the task config and the WUA flag from the context.
        uppRequest.execute(UppUtils.isTradeUnit(configBase),
                headerParam,
                UppUtils.useWua(context),
                new UppMTopRequest.UppMTopRequestCallback() {
                    @Override
                    public void error(String error, String errorMsg) {
                        // Failures are only logged; no scheme or scene callback is invoked.
                        LogUtils.e("behaviR", TAG, "action upp resource get request is error.", "code=" + error, "msg=" + errorMsg);
                    }

                    @Override
                    public void start() {
                        LogUtils.e("behaviR", TAG, "upp resource get request is start.");
                    }

                    @Override
                    public void success(JSONObject response) {
                        LogUtils.e("behaviR", TAG, "upp resource get request is success.", response.toJSONString());
                        String instanceId = context.getInstanceId();
                        //遍历方案
                        JSONArray schemeArray = response.getJSONArray("schemes");
                        // The null check lets a response without "schemes" go straight to the
                        // scene callback.
                        for (int i = 0; schemeArray != null && i < schemeArray.size(); i++) {
                            //指定schemeId
                            JSONObject schemeObj = schemeArray.getJSONObject(i);
                            String schemeId = schemeObj.getString("schemeId");
                            //从Solution中遍历是否有对应ID的任务，如果有，则处理，如果没有，跳过
                            UppResourceScheme resourceScheme = UppRequestUtils.getResourceScheme(solutionState, instanceId, schemeId);
                            // Returned schemes with no pending resource scheme for this instance
                            // are ignored.
                            if (null == resourceScheme) {
                                continue;
                            }
                            UppProtocol.Callback schemeCallback = resourceScheme.getCallback();
                            // Removal from the state and both tracking events happen only when the
                            // scheme has a callback.
                            if (null != schemeCallback) {
                                //返回结果给每个任务
                                schemeCallback.onResult(schemeObj);
                                tryToRemoveResourceScheme(context, resourceScheme, solutionState);
                                UtUtils.commitEvent(19999, "UPP_SuccessScheme", null, null, resourceScheme.toJson());
                                trackExp(schemeId, schemeObj, instanceId);
                            }
                        }
                        //返回结果给场景
                        if (solutionState.currentSceneCallbackMap() != null) {
                            SoftReference<UppProtocol.Callback> callback = solutionState.currentSceneCallbackMap().get(instanceId);
                            if (callback != null) {
                                UppProtocol.Callback sceneCallback = callback.get();
                                if (sceneCallback != null) {
                                    // The scene gets the full response even when none of its
                                    // schemes matched a pending scheme.
                                    sceneCallback.onResult(response);
                                }
                            }
                        }

                    }
                });
    }
}
