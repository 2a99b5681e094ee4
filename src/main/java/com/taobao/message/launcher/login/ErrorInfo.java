package com.taobao.message.launcher.login;

public class ErrorInfo {
    public ErrorInfo() {}
    public ErrorInfo(String arg0, String arg1) {}
    public Object getErrorCode() { return null; }
    public String getErrorMsg() { return null; }
}
