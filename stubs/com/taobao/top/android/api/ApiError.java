// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.api;

public class ApiError {
    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;
    public String getErrorCode() {
        return errorCode;
    }
    public String getMsg() {
        return msg;
    }
    public String getSubCode() {
        return subCode;
    }
    public String getSubMsg() {
        return subMsg;
    }
    public void setErrorCode(String arg0) { this.errorCode = arg0; }
    public void setMsg(String arg0) { this.msg = arg0; }
    public void setSubCode(String arg0) { this.subCode = arg0; }
    public void setSubMsg(String arg0) { this.subMsg = arg0; }
}
