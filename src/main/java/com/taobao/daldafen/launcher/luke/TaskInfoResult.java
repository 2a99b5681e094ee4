/*
 * Holds one decoded response whose entity is a list of EntityBean records, each with five string
 * fields, next to an error message, a response code and an ExtendInfoBean. The accessors only
 * store and return references, so this class adds no validation, copying or defaults.
 */
package com.taobao.daldafen.launcher.luke;

import java.io.Serializable;
import java.util.List;

public class TaskInfoResult implements Serializable {

    /**
     * Stays null until setEntity is called; the getter returns this same list reference, so
     * changes a caller makes to it are seen by every other holder of this result.
     */
    private List<EntityBean>               entity;

    private String                         errorMsg;

    private String                         responseCode;

    private ExtendInfoBean                 extendInfo;

    public List<EntityBean> getEntity() {
        return entity;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ExtendInfoBean getExtendInfo() {
        return extendInfo;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setEntity(List<EntityBean> entity) {
        this.entity = entity;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtendInfo(ExtendInfoBean extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Declares no fields, so an instance carries no data.
     */
    public static class ExtendInfoBean {

    }

    /**
     * Unlike the outer class, this nested type does not declare Serializable.
     */
    public static class EntityBean {

        private String businessType;

        private String mainTaskId;

        private String name;

        /**
         * Kept as a String rather than a number, so callers must parse it and handle null or
         * non-numeric text themselves.
         */
        private String pendingNum;

        private String planId;

        public String getBusinessType() {
            return businessType;
        }

        public String getMainTaskId() {
            return mainTaskId;
        }

        public String getName() {
            return name;
        }

        public String getPendingNum() {
            return pendingNum;
        }

        public String getPlanId() {
            return planId;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setMainTaskId(String mainTaskId) {
            this.mainTaskId = mainTaskId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPendingNum(String pendingNum) {
            this.pendingNum = pendingNum;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }
    }
}
