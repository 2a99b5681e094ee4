package com.taobao.qianniu.module.im.biz.model;

import java.io.Serializable;

/**
 * Answer to a transfer: errorCode 200 means the buyer was handed over.
 */
public class CLTransferToReceptionConfirmModel implements Serializable {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
