/*
 * Builds the input map for a page-triggered solution run from the resource schemes registered
 * under the context's instance id and the plans configured for each scheme. getInput looks up the
 * instance's schemes in solutionState.currentResourceScheme(), then looks up each scheme's plans
 * in currentPlansMap(). It produces four keys: instanceId, onPageSchemes (one JSON object per
 * scheme id), planMap (one entry per plan id) and supportSchemeUniqueIdArray. isAvailable selects
 * this strategy when the task's "strategy" value is "PageScheme".
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 支持页面触发的实现策略
 */
public class UppPageSchemeGetInputStrategy implements UppGetInputStrategy<String, Object> {
    public static final String TAG = "UppPageSchemeGetInputStrategy";
    @Override
    public Map<String, Object> getInput(ContextImpl context, UppSolutionState solutionState) {
        // Capacity 5 fits the four output keys; both early exits return this map still empty.
        Map<String, Object> desiredInput = new HashMap<String, Object>(5);
        String instanceId = context.getInstanceId();
        // Without an instance id there is no way to find the page's schemes, so the error is
        // reported and an empty map comes back.
        if(TextUtils.isEmpty(instanceId)){
            ExceptionUtils.catchErrorToUm(TAG, "instanceId_empty", "instanceId from getCurrentSessionId is empty.");
            LogUtils.e("upp", TAG, "solution_get_input","upp_output_checl", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString(),"instanceId is empty.");
            return desiredInput;
        }
        List<UppResourceScheme> resourceSchemeList = solutionState.currentResourceScheme().get(instanceId);
        // Only a missing list exits early; an empty list falls through and yields instanceId with
        // empty onPageSchemes, planMap and id array.
        if (resourceSchemeList == null) {
            ExceptionUtils.catchErrorToUm(TAG, "resourceSchemeList_empty", "resourceSchemeList from getCurrentSchemeMap is empty.");
            LogUtils.e("upp", TAG, "solution_get_input","upp_output_checl", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString(),"页面没有可用资源位");
            return desiredInput;
        }
        //onPage
        JSONObject onPageSchemesObject = new JSONObject(10);
        JSONObject planMapObject = new JSONObject(10);
        Vector<String> supportSchemeUniqueIds = new Vector<String>();
        // A scheme contributes only when its plan list is present and non-empty; other schemes are
        // left out of every output key.
        for (UppResourceScheme scheme : resourceSchemeList) {
            List<PlanConfigContentItem> planConfigContentItem = solutionState.currentPlansMap().get(scheme.getSchemeId());
            if (planConfigContentItem != null && !planConfigContentItem.isEmpty()) {
                Vector<String> itemUniqueIds = new Vector<String>();
                JSONObject schemeObject = new JSONObject(4);
                for (PlanConfigContentItem item : planConfigContentItem) {
                    if (item == null) {
                        continue;
                    }

                    // schemeObject is shared by all plans of this scheme, so addCommonInput writes
                    // into the same object for every item.
                    InputUtils.addCommonInput(solutionState, item, schemeObject, scheme.getSchemeId(), itemUniqueIds);

                    if (scheme.getBizParams() != null) {
                        // The candidates array is rebuilt for every plan item and written to the
                        // same key, so the last rebuild stays; each copy keeps only schemeId,
                        // resourceId and bizId.
                        JSONArray candidates = scheme.getBizParams().getJSONArray("candidates");
                        if (candidates != null) {
                            JSONArray array = new JSONArray(candidates.size());
                            for (int i = 0; i < candidates.size(); i++) {
                                JSONObject candidate = new JSONObject();
                                candidate.put("schemeId", candidates.getJSONObject(i).getString("schemeId"));
                                candidate.put("resourceId", candidates.getJSONObject(i).getString("resourceId"));
                                candidate.put("bizId", candidates.getJSONObject(i).getString("bizId"));
                                array.add(candidate);
                            }
                            schemeObject.put("candidates", array);
                        }
                    }

                    JSONObject planObject = new JSONObject(3);
                    planObject.put("planId", item.getPlanId());
                    planObject.put("version", item.getVersion());
                    // A "upp" value in the scheme's bizParams replaces the plan's own upp for
                    // every plan of that scheme.
                    if (scheme.getBizParams() != null && scheme.getBizParams().containsKey("upp")) {
                        planObject.put("upp", scheme.getBizParams().get("upp"));
                    } else {
                        planObject.put("upp", item.getUpp());
                    }
                    // planMap is keyed by plan id across all schemes, so a plan id seen again in a
                    // later scheme overwrites the earlier entry. For example, scheme A with plans
                    // p1 and p2 adds two entries, p1 and p2, each holding planId, version and upp.
                    planMapObject.put(item.getPlanId(), planObject);
                }
                if (scheme.getBizParams() != null) {
                    // The value is copied as is, and it is null when bizParams has no
                    // bizParamsForAlg key.
                    schemeObject.put("bizParamsForAlg", scheme.getBizParams().get("bizParamsForAlg"));
                }
                onPageSchemesObject.put(scheme.getSchemeId(), schemeObject);
                // This array holds the scheme's unique id, not its scheme id, once per scheme that
                // has plans.
                supportSchemeUniqueIds.add(scheme.getUniqueId());
            }
        }

        desiredInput.put("instanceId", instanceId);
        desiredInput.put("onPageSchemes", onPageSchemesObject);
        desiredInput.put("planMap", planMapObject);
        desiredInput.put("supportSchemeUniqueIdArray", supportSchemeUniqueIds);
        LogUtils.d("upp", "UppPageSchemeGetInputStrategy", "solution_get_input","upp_output_checl", "10008 solution执行getInput结束", new JSONObject(desiredInput).toJSONString(), context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
        return desiredInput;
    }

    @Override
    public boolean isAvailable(ContextImpl context) {
        return TextUtils.equals("PageScheme", Utils.getStringValueFromTask(context, "strategy"));
    }

}
