/*
 * Holds one business entry of a plan and decides whether it can be served. isValid combines a
 * time-window check with a cached device-hash check. checkFatigueIsLimit applies frequency caps at
 * biz level, then biz-plan level, then per material, and writes each material's fatigue state and
 * invalid reason back onto its MaterialScheme. MaterialScheme instances read the enclosing biz's
 * ids and the Plan attached via setPlanRef, and genAlgParamsForMaterial fills their algParams from
 * the context's trace id and config name. The transient fields are lookup caches and
 * back-references that Java serialization skips.
 */
package com.taobao.android.ucp.entity.plan;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.poplayer.PopLayer;
import com.taobao.android.behavir.fatigue.FatigueManager;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.util.PopStateMonitor;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.testutils.annotation.Out;
import com.taobao.android.ucp.util.UtDidHash;
import com.taobao.tao.log.TLog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.global.SDKUtils;

@Keep
public class UcpBiz implements Serializable {

    /**
     * 业务id numId
     */
    private int bizNumId;
    /**
     * 业务方案id numId
     */
    private int bizPlanNumId;

    /**
     * 业务id
     */
    private String bizId;

    /**
     * 资源位
     */
    private String resourceId;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 内容模板
     */
    private String content;

    /**
     * 决策的算法类型
     * 0 runtime
     */
    private int decisionType;

    /**
     * 业务支持的feature，多个feature使用逗号间隔
     */
    private String features;

    private String utdidHashExpr;

    private String subscribeConfigIds;

    /**
     * Filled only through addFeature, keyed by feature name; the last put for a duplicate name
     * wins.
     */
    private transient Map<String, JSONObject> featureNameMap = new HashMap<>();

    /**
     * ucp 扩展信息
     */
    private JSONObject ext;

    /**
     * 有效时间
     */
    public JSONArray timeScopes;

    /**
     * 失效原因
     */
    public String invalidReason;

    /**
     * Built lazily by isSubscribeConfigId from subscribeConfigIds. Once built it is not rebuilt
     * when setSubscribeConfigIds later changes the string.
     */
    private transient Set<String> subscribeConfigIdSet;

    public String schemeId;
    /**
     * 素材信息
     */
    private static final MaterialScheme[] EMPTY_MATERIAL_SCHEME_LIST = new MaterialScheme[0];
    /**
     * Defaults to a shared empty array, so the loops see length 0 rather than null unless
     * deserialization sets the field to null.
     */
    public MaterialScheme[] materialSchemeList = EMPTY_MATERIAL_SCHEME_LIST;

    public JSONObject status = new JSONObject(4);//bizs的状态可以在这里存储

    /**
     * Set through setPlanRef; MaterialScheme reads scheme id and num id from it and falls back to
     * "" and 0 while it is unset.
     */
    private transient Plan mPlanRef;

    /**
     * Null means not computed yet. The first isHitUtDidHash call stores the result, so later
     * changes to utdidHashExpr are not seen.
     */
    private transient Boolean isHitDevice = null;


    /**
     * Asks PopLayer for the fatigue of a single index id. Any throwable is printed and treated as
     * no result; a missing or blank reason yields "", otherwise the reason is prefixed with
     * "PopLayer_".
     */
    private String checkPopFatigue(String indexId) {
        Map<String, String> result = null;
        try {
            PopLayer.getReference();
            result = PopLayer.filterFatigue(Collections.singletonList(indexId));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (result != null && !result.isEmpty()) {
            String reason = result.get(indexId);
            if (TextUtils.isEmpty(reason)) {
                return "";
            }
            return "PopLayer_" + reason;
        }
        return "";
    }

    /**
     * The material cap is checked before the delivery cap and the first hit wins; both checks
     * write into the same limitState out-parameter.
     */
    private String checkUCPFatigue(long materialNumId, long materialDeliveryId, boolean onlyState,
                                   @Out FatigueManager.LimitStateRef limitState) {
        if (FatigueManager.isLimit(FatigueManager.FrequencyBizType.kMaterial, materialNumId, onlyState, limitState)) {
            return "FreqCap_Material";
        } else if (FatigueManager.isLimit(FatigueManager.FrequencyBizType.kMaterialDelivery, materialDeliveryId,
                onlyState, limitState)) {
            return "FreqCap_MaterialDelivery";
        }
        return "";
    }

    @JSONField(serialize = false)
    private boolean isHitUtDidHash() {
        if (isHitDevice != null) {
            return isHitDevice;
        }
        // Evaluated at most once per instance; later calls return the cached Boolean.
        isHitDevice = UtDidHash.isHitUtdidHash(utdidHashExpr);
        return isHitDevice;
    }

    @JSONField(serialize = false)
    private boolean isWithinValidTime() {
        // Returns true when now falls inside a window. Bounds are inclusive, and 0/0 means no
        // window at all.
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        boolean withinValidTime = false;
        // Without timeScopes the plain startTime/endTime fields decide. For example, with
        // start=1000 and end=2000, now=2000 is valid and now=2001 is not.
        if (null == timeScopes) {
            if (0L == startTime && 0L == endTime) {
                withinValidTime = true;
            } else {
                if (currentTime >= startTime && currentTime <= endTime) {
                    withinValidTime = true;
                }
            }
        } else {
            // One matching scope is enough and null entries are skipped. getLongValue reads a
            // missing key as 0, so a scope with neither key counts as unbounded, while an empty
            // array leaves the result false.
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) timeScopes) {
                if (null == object) {
                    continue;
                }
                long t1 = object.getLongValue("startTime");
                long t2 = object.getLongValue("endTime");
                if (0L == t1 && 0L == t2) {
                    withinValidTime = true;
                    break;
                } else {
                    if (currentTime >= t1 && currentTime <= t2) {
                        withinValidTime = true;
                        break;
                    }
                }
            }
        }
        return withinValidTime;
    }

    /**
     * 检测业务下方案的疲劳度
     */
    public String checkFatigueIsLimit(boolean onlyState, @Out FatigueManager.LimitStateRef limitState) {
        //判断总频次是否超过限制
        if (FatigueManager.isLimit(FatigueManager.FrequencyBizType.kBiz, getBizNumId(), onlyState, limitState)) {
            return "FrequencyCapping_Biz";
        } else if (FatigueManager.isLimit(FatigueManager.FrequencyBizType.kBizPlan, getBizPlanNumId(), onlyState,
                limitState)) {
            return "FrequencyCapping_BizPlan";
        } else {
            // 业务方案没有超过限制
            boolean popEnable = BehaviXSwitch.getBoolConfig("enableUCPPopCheck", true);
            boolean popEnd = PopStateMonitor.getsInstance().isPopInitEnd();

            //查看有效materialSchemeList中是否有可用
            int inValidNum = 0;
            if (materialSchemeList != null && materialSchemeList.length > 0) {
                for (MaterialScheme materialScheme : materialSchemeList) {

                    long materialNumId = materialScheme.materialNumId;
                    long materialDeliveryId = materialScheme.materialDeliveryId;
                    String indexId = materialScheme.indexId;

                    // Each material gets its own state ref seeded from the caller's current state,
                    // so one material's result neither leaks into the next nor changes the
                    // caller's ref.
                    FatigueManager.LimitStateRef localState = new FatigueManager.LimitStateRef(limitState.limitState);

                    String popReason = "";
                    if (popEnable && popEnd) {
                        popReason = checkPopFatigue(indexId);
                    }
                    String ucpReason = checkUCPFatigue(materialNumId, materialDeliveryId, onlyState, localState);

                    boolean popInValid = !TextUtils.isEmpty(popReason);
                    boolean ucpInValid = !TextUtils.isEmpty(ucpReason);
                    materialScheme.fatigueState = localState.limitState;

                    // A disagreement counts as invalid only after pop init has ended. For example,
                    // pop limited and UCP not limited gives invalid with the pop reason. When both
                    // are limited, the else branch counts it through the UCP reason. Before pop
                    // init ends popReason stays "", so only the UCP check matters.
                    if (popInValid != ucpInValid && popEnd) {
                        inValidNum++;
                        TLog.loge("UCP", "pop fatigue isLimit ", ucpReason);
                        // 不一致时视为失效，优先记录ucp原因
                        if (ucpInValid) {
                            materialScheme.invalidReason = ucpReason;
                        } else {
                            materialScheme.invalidReason = popReason;
                        }
                    } else {
                        if (ucpInValid) {
                            inValidNum++;
                            materialScheme.invalidReason = ucpReason;
                        }
                    }
                }
                // Returns a cap reason only when every material is invalid. For example, with 3
                // schemes of which 2 are capped, "" is returned and the 2 capped ones keep their
                // reasons. An empty list also ends in "".
                if (inValidNum == materialSchemeList.length) {
                    return "FrequencyCapping_Material";
                }
            }
        }
        return "";
    }

    /**
     * Needs a context with a tracker and a config; each scheme's algParams keys are overwritten on
     * every call.
     */
    public void genAlgParamsForMaterial(ContextImpl context) {
        if (materialSchemeList == null) {
            return;
        }
        String traceId = context.getUcpTracker().getTraceId();
        String configName = context.getConfig().getConfigName();
        for (MaterialScheme scheme : materialSchemeList) {
            scheme.genAlgParams(traceId, configName);
        }
    }

    @JSONField(serialize = false)
    @Nullable
    public JSONArray getDyeingConfig() {
        if (ext != null) {
            return ext.getJSONArray("dyeingList");
        }
        return null;
    }

    @JSONField(serialize = false)
    public String[] getFeatureList() {
        // Blank features give null rather than an empty array. split keeps spaces and drops
        // trailing empties, so "a, b," becomes ["a", " b"].
        if (TextUtils.isEmpty(features)) {
            return null;
        } else {
            return features.split(",");
        }
    }

    @JSONField(serialize = false)
    public boolean isSubscribeConfigId(String configId) {
        // A blank subscription list means the biz accepts every config id. Listed ids are matched
        // exactly, without trimming.
        if (TextUtils.isEmpty(subscribeConfigIds)) {
            return true;
        }
        if (subscribeConfigIdSet == null) {
            String[] configList = subscribeConfigIds.split(",");
            subscribeConfigIdSet = new HashSet<>();
            subscribeConfigIdSet.addAll(Arrays.asList(configList));
        }
        return subscribeConfigIdSet.contains(configId);
    }

    public void addFeature(String feature, JSONObject object) {
        this.featureNameMap.put(feature, object);
    }

    public String getBizId() {
        return bizId;
    }

    public int getBizNumId() {
        return bizNumId;
    }

    public int getBizPlanNumId() {
        return bizPlanNumId;
    }

    public String getContent() {
        return content;
    }

    public int getDecisionType() {
        return decisionType;
    }

    public long getEndTime() {
        return endTime;
    }

    public JSONObject getExt() {
        return ext;
    }

    @JSONField(serialize = false)
    public Map<String, JSONObject> getFeatureNameMap() {
        return featureNameMap;
    }

    public String getFeatures() {
        return features;
    }

    @JSONField(serialize = false)
    public String getIndexId() {
        // Gives "" when ext is absent but null when ext lacks "indexId".
        return ext == null ? "" : ext.getString("indexId");
    }

    public String getResourceId() {
        return resourceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubscribeConfigIds() {
        return subscribeConfigIds;
    }

    public String getUtdidHashExpr() {
        return utdidHashExpr;
    }

    /**
     * Independent of isValid: this only reports whether some other code stored a reason in
     * invalidReason.
     */
    public boolean isInvalid() {
        return !TextUtils.isEmpty(invalidReason);
    }

    @JSONField(serialize = false)
    public boolean isRunModel() {
        return decisionType == 0;
    }

    @JSONField(serialize = false)
    public boolean isValid() {
        // The time check runs first and && short-circuits, so outside the window the hash is
        // neither evaluated nor cached.
        return isWithinValidTime() && isHitUtDidHash();
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizNumId(int bizNumId) {
        this.bizNumId = bizNumId;
    }

    public void setBizPlanNumId(int bizPlanNumId) {
        this.bizPlanNumId = bizPlanNumId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDecisionType(int decisionType) {
        this.decisionType = decisionType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    /**
     * Excluded from both fastjson directions so the back-reference to the plan is never written or
     * read.
     */
    @JSONField(deserialize = false, serialize = false)
    public void setPlanRef(@NonNull Plan planRef) {
        this.mPlanRef = planRef;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubscribeConfigIds(String subscribeConfigIds) {
        this.subscribeConfigIds = subscribeConfigIds;
    }

    public void setUtdidHashExpr(String utdidHashExpr) {
        this.utdidHashExpr = utdidHashExpr;
    }

    /**
     * Non-static, so every instance is bound to an enclosing UcpBiz whose ids and plan its getters
     * return.
     */
    @Keep
    public class MaterialScheme {
        public String materialCode;
        public long materialNumId;
        public long materialDeliveryId;
        public JSONObject ext = new JSONObject(0);

        public JSONObject algParams = new JSONObject();

        public String invalidReason;

        public String indexId;

        public String getBizId() {
            return UcpBiz.this.getBizId();
        }

        public long getBizNumId() {
            return UcpBiz.this.getBizNumId();
        }

        public long getBizPlanNumId() {
            return UcpBiz.this.getBizPlanNumId();
        }

        public String getSchemeId() {
            return UcpBiz.this.mPlanRef == null ? "" : UcpBiz.this.mPlanRef.getSchemeId();
        }

        public long getSchemeNumId() {
            return UcpBiz.this.mPlanRef == null ? 0L : UcpBiz.this.mPlanRef.getSchemeNumId();
        }

        /**
         * Stays NOT_LIMIT until checkFatigueIsLimit overwrites it; getFatigueState exposes the
         * ordinal, so reordering the enum constants changes the reported numbers.
         */
        public FatigueManager.LimitState fatigueState = FatigueManager.LimitState.NOT_LIMIT;

        public int getFatigueState() {
            return fatigueState.ordinal();
        }

        /**
         * Plan-derived keys fall back to "" and 0 when no plan ref was set; materialId carries
         * materialCode.
         */
        public void genAlgParams(String traceId, String configName) {
            algParams.put("traceId", traceId);
            algParams.put("configName", configName);
            algParams.put("schemeId", getSchemeId());
            algParams.put("schemeNumId", getSchemeNumId());
            algParams.put("bizId", getBizId());
            algParams.put("bizNumId", getBizNumId());
            algParams.put("bizPlanNumId", getBizPlanNumId());
            algParams.put("materialId", materialCode);
            algParams.put("materialNumId", materialNumId);
        }
    }
}
