/*
 * Input strategy for self-managed plans. Its source plans are the valid plans in the solution's
 * plan map whose config id set contains the task's config id. getInput returns an empty map,
 * without touching the context, when the config or its id is missing or empty.
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.ucp.entity.plan.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UCP算法自管策略
 */
public class SelfManagementGetInputStrategy extends BaseGetInputStrategy {
    private static final String TAG = "UCPSelfManagementRunnableStrategy";
    private static final String NAME = "SelfManagement";

    /**
     * Returns null when the context has no config, which callers treat like an empty id.
     */
    private static String getConfigId(ContextImpl contextImpl) {
        return contextImpl.getConfig() == null ? null : contextImpl.getConfig().getConfigId();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getInput(ContextImpl contextImpl, UppSolutionState solutionState) {
        return TextUtils.isEmpty(getConfigId(contextImpl)) ? new HashMap<>(0) : super.getInput(contextImpl, solutionState);
    }

    @Override
    public Iterable<Plan> getSourcePlans(ContextImpl contextImpl, UppSolutionState solutionState) {
        Map<String, Plan> planMap = solutionState.getSchemeIdToPlanMap();
        if (planMap == null) {
            // Returning null makes the base getInput return only instanceId and skip the context
            // writes.
            return null;
        }

        String configId = getConfigId(contextImpl);
        List<Plan> sourcePlans = new ArrayList<>();
        for (Map.Entry<String, Plan> entry : planMap.entrySet()) {
            Plan plan = entry.getValue();
            // Only the config id match is checked here; the base then applies the per-biz checks
            // and the frequency limits.
            if (plan.isValid() && plan.getConfigIdSet().contains(configId)) {
                sourcePlans.add(plan);
            }
        }

        return sourcePlans;
    }
}
