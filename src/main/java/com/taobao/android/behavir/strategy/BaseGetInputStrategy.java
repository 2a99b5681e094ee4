/*
 * Builds the input map for a solution run from plans chosen by a subclass through getSourcePlans.
 * getInput clones each source plan and filters it through mergeFeaturesInfo, which checks
 * frequency limits, biz validity, features and subscription. genSchemeMap then splits the
 * surviving plans into model schemes, which go into the returned input as a JSON string, and rule
 * schemes, which are written only into the context. Side results are stored on the context through
 * UppUtils.putKeyValueToContext: the rule scheme wrapper, run flags, the union of both maps, the
 * plan id array and, in debug builds, the rejected plans. Subclasses may override
 * genPlanJSONByModelScheme to enrich the JSON for each plan.
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.android.behavir.fatigue.FatigueManager;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.testutils.annotation.Out;
import com.taobao.android.ucp.UCPServerConfig;
import com.taobao.android.ucp.entity.plan.Plan;
import com.taobao.android.ucp.entity.plan.UcpBiz;
import com.taobao.android.upp.UppProtocolImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGetInputStrategy implements UppGetInputStrategy<String, Object> {

    public abstract String getName();

    /**
     * Collects the planId of each non-null entry of the scheme map into a list stored under
     * "planIdArray" in the context. An entry without a planId adds a null element, and an empty
     * map yields an empty list.
     */
    public void addPlanIdArrayToContext(@NonNull ContextImpl contextImpl, @NonNull JSONObject jSchemeMap) {
        List<String> planIdList = new ArrayList<>();
        for (String schemeId : jSchemeMap.keySet()) {
            JSONObject planObj = jSchemeMap.getJSONObject(schemeId);
            if (planObj != null) {
                String planId = planObj.getString("planId");
                planIdList.add(planId);
            }
        }
        UppUtils.putKeyValueToContext(contextImpl, "planIdArray", planIdList);
    }

    /**
     * Copies the store's temporary policies string into the input under "policies" only when it is
     * non-null, so the key is absent otherwise.
     */
    public void addPolicies(@Out Map<String, Object> input) {
        String policies = UppProtocolImpl.getInstance().getUppStore().mTempPolicies;
        if (policies != null) {
            input.put("policies", policies);
        }
    }

    /**
     * Decides whether a plan has at least one usable biz, and for each usable one generates
     * algorithm params and attaches named features from the solution state. The plan is changed in
     * place, so callers pass a clone. The scheme-level frequency limit runs first and returns
     * false before any biz is touched, unless the task sets skipFrequencyCheck. Then each biz is
     * checked for validity, features, config subscription and fatigue, and a biz that fails gets
     * invalidReason set and is skipped. Example: with three bizs where only the second passes, the
     * result is true and the first and third carry their reasons.
     */
    public static boolean mergeFeaturesInfo(ContextImpl contextImpl, UppSolutionState solutionState, @Out Plan plan, boolean plc) {
        // One LimitStateRef is shared by the scheme-level check and every biz fatigue check of
        // this plan.
        FatigueManager.LimitStateRef stateRef = new FatigueManager.LimitStateRef();
        boolean skipLimitFrequency = contextImpl.getConfig().getTaskInfoModel().skipFrequencyCheck;
        if (!skipLimitFrequency && FatigueManager.isLimit(FatigueManager.FrequencyBizType.kScheme, plan.getSchemeNumId(), plc, stateRef)) {
            return false;
        }

        List<UcpBiz> ucpBizList = plan.getUcpBizList();
        boolean valid = false;
        // A null biz list counts as size zero, so the plan comes out invalid.
        for (int i = 0, size = ucpBizList == null ? 0 : ucpBizList.size(); i < size; i++) {
            //update features of biz
            UcpBiz ucpBiz = ucpBizList.get(i);

            if (!ucpBiz.isValid()) {
                ucpBiz.invalidReason = "Biz_Invalid";
                continue;
            }

            if (!UppUtils.checkFeatures(solutionState, ucpBiz)) {
                ucpBiz.invalidReason = "No_Feature";
                continue;
            }

            if (!ucpBiz.isSubscribeConfigId(contextImpl.getConfig().getConfigId())) {
                ucpBiz.invalidReason = "No_Subscription";
                continue;
            }

            // With skipFrequencyCheck the reason is the empty string, which TextUtils.isEmpty
            // treats as passing.
            String invalidReason = skipLimitFrequency ? "" : ucpBiz.checkFatigueIsLimit(plc, stateRef);
            if (!TextUtils.isEmpty(invalidReason)) {
                ucpBiz.invalidReason = invalidReason;
                continue;
            }
            valid = true;
            ucpBiz.genAlgParamsForMaterial(contextImpl);
            String[] featureList = ucpBiz.getFeatureList();
            if (featureList != null && featureList.length > 0 && plan.getUcpBizList() != null) {
                for (String name : featureList) {
                    // Features the state does not hold are skipped rather than added as null.
                    JSONObject val = solutionState.getFeatureWithName(name);
                    if (val != null) {
                        ucpBiz.addFeature(name, val);
                    }
                }
            }
        }
        return valid;
    }

    public abstract Iterable<Plan> getSourcePlans(ContextImpl contextImpl, UppSolutionState solutionState);

    /**
     * Serialises the plan without triggers and adds the decision level and regulation for its
     * scheme id when the solution state has them. Absent entries leave those keys out.
     */
    public JSONObject genPlanJSONByModelScheme(Plan plan, ContextImpl contextImpl, UppSolutionState solutionState) {
        String schemeId = plan.getSchemeId();

        JSONObject planInfoJSON = plan.toJSONWithoutTrigger(false);

        JSONObject decisionLevel = solutionState.getDecisionLevelWithSchemeId(schemeId);
        if (decisionLevel != null) {
            planInfoJSON.put("decisionLevel", decisionLevel);
        }
        JSONObject regulationJSON = solutionState.getRegulationWithSchemeId(schemeId);
        if (regulationJSON != null) {
            planInfoJSON.put("regulation", regulationJSON);
        }
        return planInfoJSON;
    }

    //jSchemeMap中放模型方案的plan信息
    //ruleSchemeMap中存放用于规则决策的信息，其中plan的triggers字段已被去掉
    public void genSchemeMap(List<Plan> planList,
                                ContextImpl contextImpl,
                                UppSolutionState solutionState,
                                @Out JSONObject jSchemeMap,
                                @Out JSONObject ruleSchemeMap) {
        for (Plan plan : planList) {
            String schemeId = plan.getSchemeId();
            // Model plans are routed to the rule branch only when both the server perf flag and
            // the task's skipModel are set.
            boolean skipModelScheme = UCPServerConfig.getInstance().enablePerfOptimize
                    && contextImpl.getConfig().getTaskInfoModel().skipModel;
            if (plan.isRunModel() && !skipModelScheme) {
                // model scheme
                JSONObject planJSON = genPlanJSONByModelScheme(plan, contextImpl, solutionState);
                jSchemeMap.put(schemeId, planJSON);
            } else {
                // rule scheme
                //去掉triggers字段
                JSONObject ruleSchemePOJO = (JSONObject) plan.getOrigin().clone();
                if (ruleSchemePOJO != null) {
                    ruleSchemePOJO.remove("triggers");
                }
                // Plans sharing a scheme id overwrite each other in either map, and the last one
                // wins.
                ruleSchemeMap.put(schemeId, ruleSchemePOJO);
            }
        }
    }

    @Override
    public Map<String, Object> getInput(ContextImpl contextImpl, UppSolutionState solutionState) {
        // instanceId is always present, even when getSourcePlans returns null and the method
        // returns early with only that key.
        Map<String, Object> input = new HashMap<>(8);
        input.put("instanceId", contextImpl.getInstanceId());

        Iterable<Plan> sourcePlanList = getSourcePlans(contextImpl, solutionState);
        if (sourcePlanList == null) {
            return input;
        }

        List<Plan> ruleEngineSchemeList = new ArrayList<>();
        List<Plan> invalidSchemeList = new ArrayList<>();
        for (Plan source : sourcePlanList) {
            if (source == null) {
                continue;
            }
            // The plan is cloned because mergeFeaturesInfo writes reasons and features onto it;
            // plc is passed as true here.
            Plan plan = source.clone();
            boolean valid = mergeFeaturesInfo(contextImpl, solutionState, plan, true);

            if (!valid) {
                // Rejected clones are kept only for the debug output below.
                invalidSchemeList.add(plan);
                continue;
            }
            ruleEngineSchemeList.add(plan);
        }

        JSONObject jSchemeMap = new JSONObject();
        JSONObject ruleSchemeMap = new JSONObject();
        genSchemeMap(ruleEngineSchemeList, contextImpl, solutionState, jSchemeMap, ruleSchemeMap);

        //input对应的schemeMap只含模型方案，不含ruleScheme
        input.put("schemeMap", JSON.toJSONString(jSchemeMap, SerializerFeature.DisableCircularReferenceDetect));

        //把ruleScheme单独放到context中
        if (!ruleSchemeMap.isEmpty()) {
            // Rule schemes are wrapped under a "schemeMap" key, the same shape as the model input,
            // and flagged with _runWithRule.
            JSONObject jSchemeMapWrapper = new JSONObject(1);
            jSchemeMapWrapper.put("schemeMap", ruleSchemeMap);

            UppUtils.putKeyValueToContext(contextImpl, "_ruleSchemeMap", jSchemeMapWrapper);
            UppUtils.putKeyValueToContext(contextImpl, "_runWithRule", true);
        }

        // _runWithModel and _runWithRule are each set only when their map is non-empty, so both,
        // one or neither can be present.
        if (!jSchemeMap.isEmpty()) {
            UppUtils.putKeyValueToContext(contextImpl, "_runWithModel", true);
        }

        //debug时输出invalidPlans列表
        if (Debuggable.isDebug()) {
            JSONObject jInvalidPlans = new JSONObject(4);
            jInvalidPlans.put("invalidPlans", JSON.toJSON(invalidSchemeList));
            UppUtils.putKeyValueToContext(contextImpl, "_invalidPlans", jInvalidPlans);
        }

        //把jSchemeMap与ruleSchemeMap合并后放到context中
        JSONObject unionSchemeMap = new JSONObject();
        // The union holds every surviving plan keyed by scheme id: model entries are added first,
        // then rule entries.
        unionSchemeMap.putAll(jSchemeMap);
        unionSchemeMap.putAll(ruleSchemeMap);
        UppUtils.putKeyValueToContext(contextImpl, "_unionSchemeMapAndRuleSchemeMap", unionSchemeMap);

        // DisableCircularReferenceDetect makes fastjson write repeated objects in full rather than
        // as "$ref" references.
        input.put("schemeMap", JSON.toJSONString(jSchemeMap, SerializerFeature.DisableCircularReferenceDetect));

        // The plan id array is built from the model map only, so rule schemes contribute no ids.
        addPlanIdArrayToContext(contextImpl, jSchemeMap);

        addPolicies(input);

        // traceId and configName are read from the context's tracker and config.
        input.put("traceId", contextImpl.getUcpTracker().getTraceId());
        input.put("configName", contextImpl.getConfig().getConfigName());
        return input;
    }

    /**
     * Every input strategy built on this base reports itself available unless a subclass overrides
     * this.
     */
    @Override
    public boolean isAvailable(ContextImpl contextImpl) {
        return true;
    }
}
