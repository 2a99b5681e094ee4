/*
 * Handles a result payload whose "schemes" array holds one result per scheme. It resolves each
 * result to its registered resource scheme using the "uppSolutionState" object from the context's
 * ext map. For schemes whose bizParams carry "candidates", it merges the candidate matching the
 * result's resourceId into that result. It then calls each scheme's Callback, logs a tracking
 * event, and finally passes the whole payload to the scene callback. Results for schemes without
 * candidates are neither merged nor delivered per scheme.
 */
package com.taobao.android.behavir.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.network.UppRequestUtils;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UppCallbackAction implements Action {
    public static final String NAME = "UppCallbackAction";
    public static final String TAG = NAME;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handle(ContextImpl context, JSONObject configJO) {
        if (configJO == null || configJO.isEmpty()) {
            LogUtils.e("behaviR", TAG, "uppCallBack  resultJson is null.");
            return;
        }
        String bhrInstanceId = context.getInstanceId();
        // Without a solution state there is nothing to resolve against, so the method returns
        // without logging.
        UppSolutionState uppSolutionState = (UppSolutionState) context.getExtMap().get("uppSolutionState");

        if (uppSolutionState == null) {
            return;
        }

        JSONArray schemes = configJO.getJSONArray("schemes");
        if (schemes == null || schemes.isEmpty()) {
            LogUtils.e("behaviR", TAG, "uppCallBack  schemeArray is null.");
            return;
        }
        // Records schemeIds already merged, so that a later result for the same schemeId that
        // carries "actualResult" gets its matches appended to "backupList" instead of merged.
        Set<String> handleSchemeSet = new HashSet<>();
        Map<String, JSONObject> resourceResultMap = new HashMap<>(schemes.size());
        for (int i = 0; i < schemes.size(); i++) {
            JSONObject schemeResult = schemes.getJSONObject(i);
            String schemeId = schemeResult.getString("schemeId");
            UppResourceScheme resourceScheme = UppRequestUtils.getResourceScheme(uppSolutionState, bhrInstanceId, schemeId);
            // Only schemes whose bizParams contain "candidates" are collected; any other result is
            // skipped here and never reaches a per-scheme callback.
            if (resourceScheme != null && resourceScheme.getBizParams() != null && resourceScheme.getBizParams().containsKey("candidates")) {
                String resourceId = schemeResult.getString("resourceId");
                // Falls back to the first entry of "resourceIds" when that entry is a string.
                if (TextUtils.isEmpty(resourceId)){
                    JSONArray resourceIds = schemeResult.getJSONArray("resourceIds");
                    if (resourceIds != null && resourceIds.size() > 0 && resourceIds.get(0) instanceof String){
                        resourceId = (String) resourceIds.get(0);
                    }
                }
                JSONArray candidates = resourceScheme.getBizParams().getJSONArray("candidates");
                if (candidates != null && candidates.size() > 0) {
                    for (int c = 0; c < candidates.size(); c++) {
                        JSONObject candidateJsonObject = candidates.getJSONObject(c);
                        if (candidateJsonObject != null) {
                            // TextUtils.equals treats two nulls as equal, so a result without a
                            // resourceId matches candidates that also lack one.
                            if (TextUtils.equals(resourceId, candidateJsonObject.getString("resourceId"))) {
                                if (handleSchemeSet.contains(schemeId) && schemeResult.containsKey("actualResult")){
                                    JSONArray backupList = schemeResult.getJSONArray("backupList");
                                    if (backupList == null){
                                        backupList = new JSONArray();
                                        schemeResult.put("backupList", backupList);
                                    }
                                    backupList.add(candidateJsonObject);
                                }else {
                                    // Candidate fields overwrite same-named fields in the result
                                    // object, which is the same object held in configJO's array.
                                    // When several candidates match, later ones overwrite earlier
                                    // ones.
                                    schemeResult.putAll(candidateJsonObject);
                                }
                            }
                        }
                    }
                }
                // For duplicate schemeIds the last result wins in the map.
                resourceResultMap.put(schemeId, schemeResult);
                handleSchemeSet.add(schemeId);
            }
        }
        for (String key : resourceResultMap.keySet()) {
            JSONObject schemeResult = resourceResultMap.get(key);
            if (schemeResult == null) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                LogUtils.e("behaviR", TAG, "uppCallBack  schemeId is null.");
                continue;
            }
            UppResourceScheme resourceScheme = UppRequestUtils.getResourceScheme(uppSolutionState, bhrInstanceId, key);
            if (resourceScheme != null) {
                UppProtocol.Callback callback = resourceScheme.getCallback();
                if (callback != null) {
                    callback.onResult(schemeResult);
                    // Sends tracking event 19999 with the scheme's JSON form after each successful
                    // per-scheme delivery.
                    UtUtils.commitEvent(19999, "UPP_SuccessScheme", null, null, resourceScheme.toJson());
                    tryToRemoveResourceScheme(context, resourceScheme, uppSolutionState);
                }
            }
        }


        if (uppSolutionState.currentSceneCallbackMap() != null) {
            SoftReference<UppProtocol.Callback> softReference = (SoftReference) uppSolutionState.currentSceneCallbackMap().get(bhrInstanceId);

            if (softReference != null) {
                UppProtocol.Callback callback = softReference.get();
                if (callback != null) {
                    // When anything was merged, "schemes" is replaced by just the merged results,
                    // in HashMap value order. Otherwise the scene callback sees the original
                    // array.
                    if (resourceResultMap.size() != 0){configJO.put("schemes", resourceResultMap.values().toArray());}
                    callback.onResult(configJO);
                }
            }
        }
    }

    private void tryToRemoveResourceScheme(@NonNull BHRContext context, @NonNull UppResourceScheme resourceScheme, @NonNull UppSolutionState solutionState) {
        Boolean autoRemove = UppUtils.isAutoRemove(context);
        if (null != autoRemove && autoRemove) {
            solutionState.removeResourceSpace(resourceScheme.getUniqueId());
        }
    }
}
