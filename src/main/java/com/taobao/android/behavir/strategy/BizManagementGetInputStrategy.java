/*
 * Input strategy for business-managed plans. Its source plans are those of the resource schemes
 * UppUtils returns for the instance, looked up by scheme id in the solution's plan map. For model
 * schemes it layers the matching resource scheme's biz params onto the base plan JSON, merging in
 * the "upp" object and adding a trimmed "candidates" list. getInput returns an empty map, with no
 * context side effects, when no resource schemes exist.
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.upp.UppResourceScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UCP业务管理策略
 */
public class BizManagementGetInputStrategy extends BaseGetInputStrategy {
    private static final String TAG= "BizManagement";
    private static final String NAME= "BizManagement";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Linear search for the first non-null resource scheme whose id equals schemeId.
     * TextUtils.equals treats two nulls as equal, so a null schemeId matches a scheme with a null
     * id. Returns null for a null list or when nothing matches.
     */
    private UppResourceScheme getUppResourceSchemeBySchemeId(String schemeId, List<UppResourceScheme> schemeList) {
        if (schemeList == null) {
            return null;
        }
        for (UppResourceScheme s : schemeList) {
            if (s != null && TextUtils.equals(schemeId, s.getSchemeId())) {
                return s;
            }
        }
        return null;
    }

    @Override
    public JSONObject genPlanJSONByModelScheme(Plan plan, ContextImpl contextImpl, UppSolutionState solutionState) {
        JSONObject planInfoJSON = super.genPlanJSONByModelScheme(plan, contextImpl, solutionState);
        // The resource scheme list is fetched again for every model plan.
        List<UppResourceScheme> schemeList = UppUtils.getUppResourceSchemesForBiz(contextImpl.getInstanceId(), solutionState);
        UppResourceScheme resourceScheme = getUppResourceSchemeBySchemeId(plan.getSchemeId(), schemeList);
        if (resourceScheme == null || planInfoJSON == null) {
            return planInfoJSON;
        }

        JSONObject bizParams = resourceScheme.getBizParams();
        if (bizParams == null) {
            return planInfoJSON;
        }

        JSONObject uppParamsJSON = bizParams.getJSONObject("upp");
        if (uppParamsJSON != null) {
            // putAll lets upp params overwrite keys already set by the base JSON, such as
            // decisionLevel or regulation, when they share a name.
            planInfoJSON.putAll(uppParamsJSON);
        }

        //候选列表只保留schemeId、resourceId和bizId
        JSONArray candidatesArray = bizParams.getJSONArray("candidates");
        // Each candidate is copied with only schemeId, resourceId and bizId; any other keys are
        // dropped, and a missing field becomes a null value.
        if (candidatesArray != null && candidatesArray.size() > 0) {
            JSONArray genCandidatesArray = new JSONArray(candidatesArray.size());
            for (int i = 0; i < candidatesArray.size(); ++i) {
                JSONObject candidateJSON = new JSONObject();
                candidateJSON.put("schemeId", candidatesArray.getJSONObject(i).getString("schemeId"));
                candidateJSON.put("resourceId", candidatesArray.getJSONObject(i).getString("resourceId"));
                candidateJSON.put("bizId", candidatesArray.getJSONObject(i).getString("bizId"));
                genCandidatesArray.add(candidateJSON);
            }
            planInfoJSON.put("candidates", genCandidatesArray);
        }

        return planInfoJSON;
    }

    @Override
    public Map<String, Object> getInput(ContextImpl contextImpl, UppSolutionState solutionState) {
        List<UppResourceScheme> resourceSchemes = UppUtils.getUppResourceSchemesForBiz(contextImpl.getInstanceId(), solutionState);
        Map<String, Object> input;
        // With no resource schemes the base getInput is skipped entirely, so nothing is written to
        // the context and not even instanceId is returned.
        if (resourceSchemes == null || resourceSchemes.size() == 0) {
            input = new HashMap<>(0);
        } else {
            input = super.getInput(contextImpl, solutionState);
        }
        return input;
    }

    @Override
    public Iterable<Plan> getSourcePlans(ContextImpl contextImpl, UppSolutionState solutionState) {
        List<Plan> plans = new ArrayList<>();
        String instanceId = contextImpl.getInstanceId();

        List<UppResourceScheme> schemeList = UppUtils.getUppResourceSchemesForBiz(instanceId, solutionState);
        Map<String, Plan> schemeIdPlanMap = solutionState.getSchemeIdToPlanMap();
        // Returns an empty list rather than null, so the base still runs and writes its context
        // keys with empty maps.
        if (schemeList == null || schemeIdPlanMap == null) {
            return plans;
        }

        // Plans come out in resource scheme order, and a plan referenced by two resource schemes
        // is added twice.
        for (UppResourceScheme scheme : schemeList) {
            Plan plan = schemeIdPlanMap.get(scheme.getSchemeId());
            if (plan != null && plan.isValid()) {
                plans.add(plan);
            }
        }
        return plans;
    }
}
