/*
 * Holds a feeds-info response: a response code, an error message, an entity with two string values
 * and an extend-info object. Access is through plain getters and setters, and the outer class
 * implements Serializable.
 */
package com.daldafen.launcher.luke;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class FeedsInfoResult implements Serializable {

    private EntityBean entity;
    private String errorMsg;
    private ExtendInfoBean extendInfo;
    private String responseCode;

    static {
        ReportUtil.by(-2104768133);
        ReportUtil.by(1028243835);
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ExtendInfoBean getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(ExtendInfoBean extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Declares no fields, so a value set through setExtendInfo carries nothing beyond whether it
     * is null.
     */
    public static class ExtendInfoBean {
        static {
            ReportUtil.by(450673953);
        }
    }

    /**
     * Both values are kept as the strings given to the setters, with no parsing or checking here.
     */
    public static class EntityBean {
        private String newPublishRemain;
        private String openStatus;

        static {
            ReportUtil.by(1146408220);
        }

        public String getNewPublishRemain() {
            return newPublishRemain;
        }

        public void setNewPublishRemain(String newPublishRemain) {
            this.newPublishRemain = newPublishRemain;
        }

        public String getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(String openStatus) {
            this.openStatus = openStatus;
        }
    }
}
