/*
 * Server plan parsed from JSON. The constructor copies scalar fields and builds the biz list,
 * linking each biz back to this plan. It also turns "triggers" into BHRTaskConfig objects and
 * collects their config ids. A plan is valid only inside its time window and when the utdid hash
 * expression hits; the hash result is cached. When serialized, triggers are left out and bizList
 * is written through getUcpBizListForAlgInput. Equality uses only planId, and clone rebuilds from
 * the original JSON string.
 */
package com.taobao.android.ucp.entity.plan;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.ucp.util.UtDidHash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 服务器下发的方案配置结构
 *
 */
@Keep
public class Plan implements Serializable {

    private long schemeNumId;
    private String planId;
    private String version;
    private String schemeId;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Expression evaluated by UtDidHash.isHitUtdidHash in isHitUtDidHash.
     */
    private String utdidHashExpr;
    private JSONObject ext;

    private List<UcpBiz> ucpBizList;

    /**
     * Caches the hash-hit result; null means not evaluated yet.
     */
    private Boolean invalid;
    /**
     * Config ids of the parsed triggers; it stays null when the plan has no "triggers" array.
     */
    private Set<String> configIdSet;

    /**
     * 触发配置，不参与序列化
     */
    @JSONField(serialize = false)
    private List<BHRTaskConfig> triggers;

    /**
     * 原始方案json
     */
    private transient JSONObject origin;

    /**
     * Kept so clone and getCloneJsonFromInput can rebuild JSON that shares nothing with origin.
     */
    private transient String originString;

    /**
     * Missing numeric fields read as 0 through getLongValue.
     */
    public Plan(@NonNull JSONObject plan) {
        origin = plan;
        originString = plan.toString();
        planId = plan.getString("planId");
        version = plan.getString("version");
        schemeId = plan.getString("schemeId");
        startTime = plan.getLongValue("startTime");
        endTime = plan.getLongValue("endTime");
        utdidHashExpr = plan.getString("utdidHashExpr");
        ext = plan.getJSONObject("ext");
        schemeNumId = plan.getLongValue("schemeNumId");

        String bizJson = plan.getString("bizList");
        ucpBizList = JSON.parseArray(bizJson, UcpBiz.class);
        if (ucpBizList != null) {
            for (UcpBiz bizTemp : ucpBizList) {
                // Each biz gets a back-reference to its owning plan.
                bizTemp.setPlanRef(this);
            }
        }

        parseTriggers(plan.getJSONArray("triggers"));
    }

    /**
     * Entries that are not JSON objects are skipped. A duplicate config id is kept in triggers but
     * appears once in configIdSet.
     */
    private void parseTriggers(JSONArray triggersArray) {
        if (triggersArray != null) {
            List<BHRTaskConfig> tempTriggers = new ArrayList<>(triggersArray.size());
            Set<String> configIdSet = new HashSet<>(triggersArray.size());
            for (Object object : triggersArray) {
                if (object instanceof JSONObject) {
                    BHRTaskConfig taskConfig = new BHRTaskConfig((JSONObject) object);
                    tempTriggers.add(taskConfig);
                    configIdSet.add(taskConfig.getConfigId());
                }
            }
            this.configIdSet = configIdSet;
            this.triggers = tempTriggers;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Plan plan = (Plan) object;
        // Plans with the same planId are equal even if version or content differs; two null ids
        // also compare equal.
        return TextUtils.equals(this.getPlanId(), plan.getPlanId());
    }

    @Override
    public int hashCode() {
        return planId == null ? 0 : planId.hashCode();
    }

    @Deprecated
    @JSONField(serialize = false)
    public JSONObject getCloneJsonFromInput() {
        // Parses a fresh copy, so removing "triggers" leaves origin unchanged.
        JSONObject json = JSON.parseObject(this.originString);
        json.remove("triggers");
        return json;
    }

    /**
     * 获取方案下的所有ucpBIz的json对象的list
     */
    @JSONField(name = "bizList", serialize = true)
    public List<JSONObject> getUcpBizListForAlgInput() {
        if (ucpBizList == null) {
            return null;
        }
        List<JSONObject> bizs = new ArrayList<>();
        for (UcpBiz ucpBiz : ucpBizList) {
            if (ucpBiz == null) {
                continue;
            }
            JSONObject bizJson = (JSONObject) JSON.toJSON(ucpBiz);
            Map<String, JSONObject> featureNameMap = ucpBiz.getFeatureNameMap();
            if (featureNameMap != null) {
                bizJson.putAll(featureNameMap);
            }
            bizs.add(bizJson);
        }
        return bizs;
    }

    @JSONField(serialize = false)
    public boolean isHitUtDidHash() {
        // After the first call the cached value is returned, so the hash is evaluated once per
        // instance.
        if (invalid != null) {
            return invalid.booleanValue();
        }
        invalid = Boolean.valueOf(UtDidHash.isHitUtdidHash(utdidHashExpr));
        return invalid.booleanValue();
    }

    /**
     * 是否在有效时间
     */
    @JSONField(serialize = false)
    public boolean isWithinValidTime() {
        // Both bounds 0 means no time limit. Otherwise both ends are inclusive: with start 1000
        // and end 2000, time 1500 or 2000 passes and 2001 fails. With start 1000 and end 0, every
        // time after 0 fails.
        if (0 == startTime && 0 == endTime) {
            return true;
        }
        //使用mtop校准的系统时间
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        if (currentTime < startTime) {
            return false;
        }
        if (currentTime > endTime) {
            return false;
        }
        return true;
    }

    @JSONField(serialize = false)
    public boolean isRunModel() {
        // Only the first valid biz decides. With no list or no valid biz the result is true.
        if (ucpBizList != null) {
            for (UcpBiz ucpBiz : ucpBizList) {
                if (ucpBiz.isValid()) {
                    return ucpBiz.isRunModel();
                }
            }
        }
        return true;
    }

    public JSONObject toJSONWithoutTrigger(boolean isClone) {
        // With isClone, the JSON comes from a plan rebuilt from originString, so changes made
        // through setters are not included.
        Plan planObj = isClone ? this.clone() : this;
        return (JSONObject) JSON.toJSON(planObj);
    }

    @Override
    public Plan clone() {
        // Rebuilds from the original string, so setter changes on this plan are lost and triggers
        // are parsed again.
        return new Plan(JSON.parseObject(this.originString));
    }

    @NonNull
    public Set<String> getConfigIdSet() {
        // Returns an immutable empty set when no triggers array was parsed.
        if (configIdSet == null) {
            return Collections.emptySet();
        }
        return configIdSet;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONObject getExt() {
        return ext;
    }

    @JSONField(serialize = false)
    public JSONObject getOrigin() {
        return origin;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public long getSchemeNumId() {
        return schemeNumId;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<BHRTaskConfig> getTriggers() {
        return triggers;
    }

    @JSONField(serialize = false)
    public List<UcpBiz> getUcpBizList() {
        return ucpBizList;
    }

    public String getUtdidHashExpr() {
        return utdidHashExpr;
    }

    public String getVersion() {
        return version;
    }

    public boolean isValid() {
        // The hash check runs, and is cached, only when the time check passes, because of
        // short-circuit evaluation.
        return isWithinValidTime() && isHitUtDidHash();
    }

    public void setConfigIdSet(Set<String> configIdSet) {
        this.configIdSet = configIdSet;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTriggers(List<BHRTaskConfig> triggers) {
        this.triggers = triggers;
    }

    public void setUcpBizList(List<UcpBiz> ucpBizList) {
        this.ucpBizList = ucpBizList;
    }

    public void setUtdidHashExpr(String utdidHashExpr) {
        this.utdidHashExpr = utdidHashExpr;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
