/*
 * Entry point to the module's services, reached per user through getModuleInstance. Every accessor
 * here, including getModuleInstance and getModuleInfo, returns null. Callers therefore get no
 * service object and must check for null before use.
 */
package com.alibaba.dingpaas.aim;

public class AIMModule {
    public com.alibaba.dingpaas.aim.AIMConvService getConvService() { return null; }
    public com.alibaba.dingpaas.aim.AIMGroupService getGroupService() { return null; }
    public static Object getModuleInfo() { return null; }
    public static com.alibaba.dingpaas.aim.AIMModule getModuleInstance(com.alibaba.dingpaas.base.DPSUserId arg0) { return null; }
    public com.alibaba.dingpaas.aim.AIMMsgService getMsgService() { return null; }
    public com.alibaba.dingpaas.aim.AIMSearchService getSearchService() { return null; }
    public com.alibaba.dingpaas.aim.AIMTraceService getTraceService() { return null; }
    public Object setMsgServiceHook(com.alibaba.dingpaas.aim.AIMMsgServiceHook arg0) { return null; }
}
