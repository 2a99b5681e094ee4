/*
 * Decides whether a control-triggered solution can run. It returns true as soon as any plan in any
 * scheme of the solution state's plans map lists the task's config id and passes
 * StrategyUtil.checkItemFeatures, which is the same filter the trigger input strategy applies.
 * isAvailable matches the task's "strategy" value "TriggerScheme".
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支持控件触发的实现策略
 */
public class UppTriggerSchemeRunnableStrategy implements UppRunnableStrategy {
    public static final String TAG = "UppTriggerSchemeRunnableStrategy";
    @Override
    public boolean isAvailable(ContextImpl context) {
        return TextUtils.equals("TriggerScheme", Utils.getStringValueFromTask(context, "strategy"));
    }

    @Override
    public boolean runnable(ContextImpl context, UppSolutionState solutionState) {
        String configId = context.getConfig().getConfigId();
        // With no config id no plan can match, so the task is refused right away.
        if (TextUtils.isEmpty(configId)) {
            LogUtils.e("upp", TAG, "solution_runnable","upp_runnable", "10006 task config id is empty.", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
            return false;
        }
        Map<String, List<PlanConfigContentItem>> planMap = solutionState.currentPlansMap();

        boolean valid = false;
        for (String schemeId : planMap.keySet()) {
            // The outer loop ends as soon as the inner loop has found a match.
            if (valid) {
                break;
            }
            List<PlanConfigContentItem> planConfigContentItem = planMap.get(schemeId);
            if (planConfigContentItem == null) {
                continue;
            }

            for (PlanConfigContentItem item : planConfigContentItem) {
                Set<String> taskConfigIdSet = item.getTaskConfigIdSet();
                // Only plans linked to this config id reach the feature check, and each later
                // check overwrites valid until one passes. For example, plans p1 and p2 both list
                // the id: if p1 fails the check and p2 passes, valid ends true.
                if (taskConfigIdSet != null && taskConfigIdSet.contains(configId)) { // 检测taskConfigIdSet是否包含configId
                    valid = StrategyUtil.checkItemFeatures(solutionState, item); // 检测其他特征
                    if (valid) {
                        break;
                    }
                }
            }
        }
        // Reached with valid false only when no plan both lists the config id and passes the
        // feature check.
        if(!valid){
            LogUtils.e("upp", TAG, "solution_runnable","upp_runnable", "10006 can not find plan with id = '" + configId + "'", "没有可用的资源位.", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
        }
        return valid;
    }
}
