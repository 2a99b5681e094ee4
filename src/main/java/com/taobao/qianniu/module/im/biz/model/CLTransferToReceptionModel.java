package com.taobao.qianniu.module.im.biz.model;

import java.io.Serializable;
import java.util.List;

/**
 * The sellers a buyer can be handed to: object lists them, with whether each already owns the
 * buyer as a customer.
 */
public class CLTransferToReceptionModel implements Serializable {
    private int errorCode;
    private List<ObjectBean> object;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<ObjectBean> getObject() {
        return object;
    }

    public void setObject(List<ObjectBean> object) {
        this.object = object;
    }

    public static class ObjectBean implements Serializable {
        private String loginId;
        private String fullName;
        private String fullPortrait;
        private boolean myCustomer;

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getFullPortrait() {
            return fullPortrait;
        }

        public void setFullPortrait(String fullPortrait) {
            this.fullPortrait = fullPortrait;
        }

        public boolean getMyCustomer() {
            return myCustomer;
        }

        public void setMyCustomer(boolean myCustomer) {
            this.myCustomer = myCustomer;
        }
    }
}
