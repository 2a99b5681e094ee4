// Stand-in for the DingPaaS AIM messaging SDK: DPSEngine, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSEngine {
    public static void createDPSEngine() {}
    public static com.alibaba.dingpaas.base.DPSEngine getDPSEngine() { return null; }
    public com.alibaba.dingpaas.base.DPSManager getDPSManager(com.alibaba.dingpaas.base.DPSUserId arg0) { return null; }
    public com.alibaba.dingpaas.base.DPSSettingService getSettingService() { return null; }
    public Object onAppDidEnterBackground() { return null; }
    public Object onAppWillEnterForeground() { return null; }
    public void registerModule(Object arg0) {}
    public static void releaseDPSEngine() {}
    public void releaseDPSManager(com.alibaba.dingpaas.base.DPSUserId arg0, Object arg1) {}
    public Object setListener(com.alibaba.dingpaas.base.DPSEngineListener arg0) { return null; }
    public static void setLogHandler(com.alibaba.dingpaas.base.DPSLogLevel arg0, Object arg1) {}
    public Object start(com.alibaba.dingpaas.base.DPSEngineStartListener arg0) { return null; }
}
