/*
 * Decides whether the business-managed flow may run for the current context. It needs a non-null
 * instance id, a non-empty resource scheme list, and at least one valid plan with a biz that is
 * valid, has its features and subscribes to the config id. The search stops at the first such biz,
 * and fatigue limits are not checked here. The outcome is recorded as a PASS or INTERRUPT trace,
 * and the message notes when there were no resource schemes.
 */
package com.taobao.android.behavir.strategy;

import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.UcpBiz;
import com.taobao.android.ucp.track.TrackUtils;
import com.taobao.android.ucp.track.TrackerCode;
import com.taobao.android.upp.UppResourceScheme;

import java.util.List;
import java.util.Map;

public class BizManagementRunnableStrategy implements UppRunnableStrategy {
    private static final String TAG = "BizManagementRunnableStrategy";
    private static final String NAME = "BizManagement";

    @Override
    public boolean runnable(ContextImpl contextImpl, UppSolutionState solutionState) {
        BHRTaskConfigBase config = contextImpl.getConfig();
        boolean result = false;
        // A missing config gives an empty config id, which is passed to isSubscribeConfigId as is.
        String configId = config != null ? config.getConfigId() : "";
        String instanceId = contextImpl.getInstanceId();
        // A null instance id returns false before any trace is added.
        if (instanceId == null) {
            return result;
        }
        List<UppResourceScheme> schemeList = UppUtils.getUppResourceSchemesForBiz(instanceId, solutionState);
        boolean hasSchemeList = schemeList != null && !schemeList.isEmpty();
        boolean validPlan = false;
        if (hasSchemeList && solutionState.getSchemeIdToPlanMap() != null) {
            Map<String, Plan> schemeIdPlanMap = solutionState.getSchemeIdToPlanMap();
            for (UppResourceScheme k : schemeList) {
                Plan plan = schemeIdPlanMap.get(k.getSchemeId());
                if (plan == null || plan.isValid() == false) {
                    continue;
                }
                List<UcpBiz> bizList = plan.getUcpBizList();
                for (int i = 0, size = bizList == null ? 0 : bizList.size(); i < size; i++) {
                    // 有任意一个biz符合条件，校验结果就为true
                    UcpBiz biz = bizList.get(i);
                    if (!biz.isValid()) {
                        continue;
                    }

                    if (!UppUtils.checkFeatures(solutionState, biz)) {
                        continue;
                    }

                    if (!biz.isSubscribeConfigId(configId)) {
                        continue;
                    }
                    validPlan = true;
                    break;
                }
                // Also breaks the outer loop once a biz has matched.
                if (validPlan) {
                    break;
                }
            }
        }
        // validPlan can only be true when hasSchemeList is, so the result equals validPlan;
        // hasSchemeList still picks the message below.
        result = hasSchemeList && validPlan;

        //track上报
        if (result) {
            TrackUtils.from(contextImpl).addTrace(TrackerCode.PASS, "UCP", "Runnable", "runnable为true,继续执行.");
        } else {
            // The extra suffix is added only when no resource schemes were found.
            String message = hasSchemeList ? "业务已过期或未命中实验或未订阅改触发器" : ("业务已过期或未命中实验或未订阅改触发器" + ",没有可用的资源位");
            TrackUtils.from(contextImpl).addTrace(TrackerCode.INTERRUPT, "UCP", "Runnable", String.format("strategy runnable is false.: %s, %s", message, TAG));
        }
        return result;
    }

    @Override
    public boolean isAvailable(ContextImpl contextImpl) {
        return true;
    }

}
