/*
 * Two overloads, one spelling out the request fields and one taking only a map, both return null.
 * It is not a BaseAdvice, so initAdvice returns null for it.
 */
package com.alibaba.mobileim.aop.custom;

public class YWSDKMtopAdvice {
    public YWSDKMtopAdvice() {}
    public YWSDKMtopAdvice(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public String syncMtopRequest(String arg0, String arg1, boolean arg2, boolean arg3, java.util.HashMap<String, String> arg4) { return null; }
    public String syncMtopRequest(java.util.HashMap<String, String> arg0) { return null; }
}
