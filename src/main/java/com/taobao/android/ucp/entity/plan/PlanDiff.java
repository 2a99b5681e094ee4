/*
 * One server diff entry: a type, a planId and, when the JSON has "data", a full Plan built from
 * it. The JSON constructor never fills the Data holder. It is set only through setData or
 * setDiffVersion, and getDiffVersion reads from it.
 */
package com.taobao.android.ucp.entity.plan;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 服务器下发的方案差异结构
 *
 */
@Keep
public class PlanDiff implements Serializable {
    private String type;

    //方案ID
    private String planId;

    /**
     * 用于存放服务端下发的diff信息
     */
    private PlanDiff.Data data;

    public static class Data implements Serializable {

        private String planId;

        private String version;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * type对应的方案处理的具体实体
     */
    private Plan entity;

    public PlanDiff() {
    }

    /**
     * Creates Data on first use so a version can be recorded without calling setData first.
     */
    public void setDiffVersion(String currentVersion){
        if (data == null){
            data = new Data();
        }
        data.setVersion(currentVersion);
    }

    public PlanDiff(JSONObject diffJsonObject){
        this.type = diffJsonObject.getString("type");
        this.planId = diffJsonObject.getString("planId");
        JSONObject jsonObject = diffJsonObject.getJSONObject("data");
        if (jsonObject !=null){
            // Without "data", entity stays null and getPlan returns null.
            this.entity = new Plan(jsonObject);
        }
    }

    public Data getData() {
        return data;
    }

    public String getDiffVersion() {
        // Returns "" when no Data has been set.
        return data == null ? "" : data.version;
    }

    public Plan getPlan() {
        return entity;
    }

    public String getPlanId() {
        return planId;
    }

    public String getType() {
        return type;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setType(String type) {
        this.type = type;
    }

}
