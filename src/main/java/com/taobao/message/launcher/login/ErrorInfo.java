package com.taobao.message.launcher.login;

/** Why a login step failed: the error code and the message that comes with it. */
public class ErrorInfo {
    private String errorCode;
    private String errorMsg;

    public ErrorInfo() {}

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
}
