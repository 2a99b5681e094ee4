/*
 * Decides whether the self-managed flow may run. It looks for any valid plan registered for the
 * task's config id with at least one biz that is valid, has its features and subscribes to that
 * id. Unlike the business-managed check it scans every plan and biz, recording all id-matched
 * plans and all plans that pass a biz check. Both sets, plus bucket arguments when the state is a
 * UcpSolution, go into a PASS or INTERRUPT trace, and a failure is also logged with the trigger
 * event and task config.
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.ucp.UcpSolution;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.UcpBiz;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UCP算法自管策略
 */
public class SelfManagementRunnableStrategy implements UppRunnableStrategy {
    private static final String TAG = "SelfManagementRunnableStrategy";
    private static final String NAME = "SelfManagement";

    @Override
    public boolean runnable(ContextImpl contextImpl, UppSolutionState solutionState) {
        BHRTaskConfigBase config = contextImpl.getConfig();
        // A missing config or an empty id returns false after a debug log, with no trace.
        String configId = config != null ? config.getConfigId() : "";
        if (TextUtils.isEmpty(configId)) {
            LogUtils.d("behaviR", TAG, "config id is null");
            return false;
        }

        boolean matched = false;
        Map<String, Plan> planMap = solutionState.getSchemeIdToPlanMap();
        if (planMap == null) {
            // An absent plan map is treated as empty, so the method reaches the INTERRUPT branch
            // with empty info.
            planMap = new HashMap<>();
        }
        //所有id匹配的plan
        Map<String, Plan> allMatchedPlanMap = new HashMap<>();
        //所有满足bizCheck的plan
        Map<String, Plan> validPlanMap = new HashMap<>();

        for (String schemeId : planMap.keySet()) {
            Plan plan = planMap.get(schemeId);

            if (plan != null && plan.isValid() && plan.getConfigIdSet().contains(configId)) {
                List<UcpBiz> ucpBizList = plan.getUcpBizList();
                // Plans with a null biz list are skipped before being recorded, so they appear in
                // neither info map.
                if (ucpBizList == null) {
                    continue;
                }

                // Keyed by the plan's own scheme id, not by the map key.
                allMatchedPlanMap.put(plan.getSchemeId(), plan);
                // 任意一个biz满足即返回true
                for (UcpBiz ucpBiz : ucpBizList) {
                    if (!ucpBiz.isValid()) {
                        continue;
                    }
                    if (!UppUtils.checkFeatures(solutionState, ucpBiz)) {
                        continue;
                    }
                    if (!ucpBiz.isSubscribeConfigId(configId)) {
                        continue;
                    }
                    validPlanMap.put(plan.getSchemeId(), plan);
                    matched = true;
                }
            }
        }

        //上报匹配到的plan信息和分桶参数
        JSONObject message = new JSONObject(4);
        message.put("allMatchedPlanInfo", UppUtils.getPlanAndBizInfoFromSchemeMap(allMatchedPlanMap, false));
        message.put("validPlanInfo", UppUtils.getPlanAndBizInfoFromSchemeMap(validPlanMap, false));
        if (solutionState instanceof UcpSolution) {
            // Bucket args are merged into the same message and would replace the two info keys if
            // they shared names.
            message.putAll(((UcpSolution) solutionState).getBucketArgs());
        }

        if (matched) {
            TrackUtils.from(contextImpl).addTrace(TrackerCode.PASS, "UCP", "Runnable", "runnable为true,继续执行.", message);
        } else {
            LogUtils.e("upp", TAG, "solution_runnable", "upp_runnable", "10006 can not find plan with id = '" + configId + "'", contextImpl.getTriggerEvent().toJSONString(), contextImpl.getTaskConfig().toJSONString());
            TrackUtils.from(contextImpl).addTrace(TrackerCode.INTERRUPT, "UCP", "Runnable", String.format("strategy runnable is false.: %s", TAG), message);
        }
        return matched;
    }

    @Override
    public boolean isAvailable(ContextImpl contextImpl) {
        return true;
    }
}
