/*
 * Builds the input map for a control-triggered solution run. It scans every scheme in the solution
 * state's plans map and keeps plans whose task config id set contains the context's config id and
 * that pass StrategyUtil.checkItemFeatures. The output uses the same four keys as the page
 * strategy, but it is keyed only by config id, not by the page's resource schemes. isAvailable
 * matches the task's "strategy" value "TriggerScheme".
 */
package com.taobao.android.behavir.strategy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.JSONUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.testutils.log.LogUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 支持控件触发的实现策略
 */
public class UppTriggerSchemeGetInputStrategy implements UppGetInputStrategy<String, Object> {
    public static final String TAG = "UppTriggerSchemeGetInputStrategy";
    @Override
    public Map<String, Object> getInput(ContextImpl context, UppSolutionState solutionState){
        Vector<String> supportSchemeUniqueIds = new Vector<String>();
        Map<String,Object> desiredInput = new HashMap<String,Object>(5);
        // configId starts empty so that a null config takes the same early exit as a config with
        // no id.
        String configId = "";
        BHRTaskConfigBase config = context.getConfig();
        if(config != null){
            configId = config.getConfigId();
        }
        // With no config id no plan can match, so an empty map is returned.
        if(TextUtils.isEmpty(configId)){
            LogUtils.e("upp", TAG, "solution_runnable","upp_runnable", "10008 task config id is empty.", context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
            return desiredInput;
        }
        Map<String, List<PlanConfigContentItem>> planMap = solutionState.currentPlansMap();
        JSONObject built = new JSONObject(10);
        //planMapObject
        JSONObject planMapObject = new JSONObject(10);
        // All schemes in the plans map are scanned, whichever page or instance they belong to.
        for (String schemeId : planMap.keySet()) {
            List<PlanConfigContentItem> planConfigContentItem = planMap.get(schemeId);
            if (planConfigContentItem == null) {
                continue;
            }
            Vector<String> itemUniqueIds = new Vector<String>();
            // A new scheme object is made for each scheme, but it is added to the output only
            // after one of its plans matches, so schemes with no matching plan are left out.
            JSONObject schemeObject = new JSONObject(1);
            for (PlanConfigContentItem item : planConfigContentItem) {
                Set<String> taskConfigIdSet = item.getTaskConfigIdSet();
                if (taskConfigIdSet != null && taskConfigIdSet.contains(configId) // 检测taskConfigIdSet是否包含configId
                            && StrategyUtil.checkItemFeatures(solutionState, item)) { // 检测其他特征
                    InputUtils.addCommonInput(solutionState, item, schemeObject, schemeId, itemUniqueIds);

                    // Unlike the page strategy, the plan entry always takes upp from the plan
                    // item, with no override from scheme parameters.
                    planMapObject.put(item.getPlanId(), JSONUtils.buildObject("planId", item.getPlanId(), "version", item.getVersion(), "upp", item.getUpp()));
                    built.put(schemeId, schemeObject);
                    // The scheme id is added once per matching plan, so a scheme with two matching
                    // plans appears twice in the array.
                    supportSchemeUniqueIds.add(schemeId);
                }
            }
        }

        //output
        desiredInput.put("instanceId", context.getInstanceId());
        desiredInput.put("onPageSchemes", built);
        desiredInput.put("planMap", planMapObject);
        desiredInput.put("supportSchemeUniqueIdArray", supportSchemeUniqueIds);
        LogUtils.d("upp", TAG, "solution_get_input","upp_output_checl", "10008 solution执行getInput结束", new JSONObject(desiredInput).toJSONString(), context.getTriggerEvent().toJSONString(), context.getTaskConfig().toJSONString());
        return desiredInput;
    }



    @Override
    public boolean isAvailable(ContextImpl context) {
        return TextUtils.equals("TriggerScheme", Utils.getStringValueFromTask(context, "strategy"));
    }
}
