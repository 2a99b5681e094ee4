/*
 * Server response holding plan diffs and full plans. The constructor reads identifier, isCovered
 * and passString. It turns each "diff" entry into a PlanDiff and each "plans" entry into a Plan
 * keyed by planId. The JSON passed in is kept as origin. getPlanMap never returns null, while
 * getDiff can.
 */
package com.taobao.android.ucp.entity.plan;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class PlanWrapper implements Serializable {
    private List<PlanDiff> diff;
    private String identifier;
    private boolean isCovered;
    private String passString;

    private Map<String, Plan> planMap;

    private transient JSONObject origin;

    public PlanWrapper(@NonNull JSONObject planWrapperJson) {
        this.identifier = planWrapperJson.getString("identifier");
        this.isCovered = planWrapperJson.getBooleanValue("isCovered");
        this.passString = planWrapperJson.getString("passString");
        JSONArray diffArray = planWrapperJson.getJSONArray("diff");
        // With a missing or empty "diff" array, diff stays null.
        if (diffArray != null && diffArray.size() > 0) {
            List<PlanDiff> planDiffs = new ArrayList<>(diffArray.size());
            for (int i = 0; i < diffArray.size(); i++) {
                PlanDiff diff = new PlanDiff(diffArray.getJSONObject(i));
                planDiffs.add(diff);
            }
            this.diff = planDiffs;
        }

        JSONArray plansArray = planWrapperJson.getJSONArray("plans");
        if (plansArray != null && plansArray.size() > 0) {
            Map<String, Plan> planTempMap = new HashMap<>(plansArray.size());
            for (int i = 0; i < plansArray.size(); i++) {
                Plan plan = new Plan(plansArray.getJSONObject(i));
                // A later plan with the same planId replaces an earlier one; a null planId is
                // allowed as a key.
                planTempMap.put(plan.getPlanId(), plan);
            }
            this.planMap = planTempMap;
        } else {
            // Immutable empty map; callers that need to change it must replace it with setPlanMap.
            this.planMap = Collections.emptyMap();
        }

        // Holds the JSON object passed in, not a copy.
        origin = planWrapperJson;
    }

    public List<PlanDiff> getDiff() {
        return diff;
    }

    public String getIdentifier() {
        return identifier;
    }

    public JSONObject getOrigin() {
        return origin;
    }

    public String getPassString() {
        return passString;
    }

    @NonNull
    public Map<String, Plan> getPlanMap() {
        // planMap is null only after setPlanMap(null); a new empty mutable map is returned then.
        if (planMap == null) {
            return new HashMap<>(0);
        }
        return planMap;
    }

    public boolean isCovered() {
        return isCovered;
    }

    public void setCovered(boolean covered) {
        isCovered = covered;
    }

    public void setDiff(List<PlanDiff> diff) {
        this.diff = diff;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPlanMap(Map<String, Plan> planMap) {
        this.planMap = planMap;
    }
}
