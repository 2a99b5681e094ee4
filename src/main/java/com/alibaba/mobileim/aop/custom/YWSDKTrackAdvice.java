/*
 * Exposure tracking hook that does nothing by default; both constructors ignore their arguments.
 */
package com.alibaba.mobileim.aop.custom;

public class YWSDKTrackAdvice {
    public YWSDKTrackAdvice() {}
    public YWSDKTrackAdvice(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public void exposure(android.app.Activity arg0, android.view.View arg1, String arg2, String arg3, java.util.Map<String, String> arg4) {}
}
