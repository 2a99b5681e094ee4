/*
 * Fills shared fields of the input JSON for one scheme from the solution state and a plan config
 * item.
 */
package com.taobao.android.behavir.strategy;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.util.UppUtils;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.Vector;

public class InputUtils {

    /**
     * Appends the item's plan id to the caller's vector and stores that same vector under
     * "planIds", so ids build up across calls that share one vector. Decision level and regulation
     * are added when the state has them. Named features found in the state are written into the
     * item's upp object, which changes the item itself. Missing features are skipped, and nothing
     * is written when the item has no upp object.
     */
    public static void addCommonInput(@NonNull UppSolutionState solutionState, @NonNull PlanConfigContentItem configContentItem,
                                      @NonNull JSONObject inputJSON, @NonNull String schemeId, Vector<String> planIdList) {
        planIdList.add(configContentItem.getPlanId());
        inputJSON.put("planIds", planIdList);

        //决策等级
        JSONObject decisionLevel = solutionState.getDecisionLevelWithSchemeId(schemeId);
        if (decisionLevel != null) {
            inputJSON.put("decisionLevel", decisionLevel);
        }

        //动态调控
        JSONObject regulationJSON = solutionState.getRegulationWithSchemeId(schemeId);
        if (regulationJSON != null) {
            inputJSON.put("regulation", regulationJSON);
        }

        // upp featureList
        String[] featureList = UppUtils.getFeatureArray(configContentItem);
        if (featureList != null && featureList.length > 0 && configContentItem.getUpp() != null) {
            for (String name : featureList) {
                JSONObject val = solutionState.getFeatureWithName(name);
                if (val != null) {
                    configContentItem.getUpp().put(name, val);
                }
            }
        }
    }
}
