/*
 * Holds one decoded response: an EntityBean with two string values, plus an error message, a
 * response code and an ExtendInfoBean. Every field is read and written through plain getters and
 * setters that do no checks, so any field never set stays null.
 */
package com.taobao.daldafen.launcher.luke;

import java.io.Serializable;

public class FeedsInfoResult implements Serializable {

    private EntityBean                     entity;

    private String                         errorMsg;

    private String                         responseCode;

    private ExtendInfoBean                 extendInfo;

    public EntityBean getEntity() {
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

    public void setEntity(EntityBean entity) {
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
     * Keeps both values as raw strings; any numeric or status meaning has to be parsed by the
     * caller.
     */
    public static class EntityBean {

        private String newPublishRemain;

        private String openStatus;

        public String getNewPublishRemain() {
            return newPublishRemain;
        }

        public String getOpenStatus() {
            return openStatus;
        }

        public void setNewPublishRemain(String newPublishRemain) {
            this.newPublishRemain = newPublishRemain;
        }

        public void setOpenStatus(String openStatus) {
            this.openStatus = openStatus;
        }
    }
}
