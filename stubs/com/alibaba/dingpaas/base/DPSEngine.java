// Stand-in for the DingPaaS AIM messaging SDK: DPSEngine, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSEngine {
    public static void createDPSEngine() {}

    /**
     * No IM server stands behind this stand-in, so no account manager can be made: the listener
     * is told so.
     */
    public void createDPSManager(com.alibaba.dingpaas.base.DPSUserId userId, java.util.HashMap<String, String> config,
                                 com.alibaba.dingpaas.base.DPSManagerCreateListener listener) {
        if (listener != null) {
            listener.onFailure(new DPSError(-1, "no IM engine in this build"));
        }
    }
    public static com.alibaba.dingpaas.base.DPSEngine getDPSEngine() { return null; }
    public com.alibaba.dingpaas.base.DPSManager getDPSManager(com.alibaba.dingpaas.base.DPSUserId arg0) { return null; }
    public com.alibaba.dingpaas.base.DPSSettingService getSettingService() { return null; }
    public Object onAppDidEnterBackground() { return null; }
    public Object onAppWillEnterForeground() { return null; }
    public void registerModule(Object arg0) {}
    public static void releaseDPSEngine() {}
    public void releaseDPSManager(com.alibaba.dingpaas.base.DPSUserId arg0, Object arg1) {}
    public Object setListener(com.alibaba.dingpaas.base.DPSEngineListener arg0) { return null; }
    public static void setLogHandler(com.alibaba.dingpaas.base.DPSLogLevel level, DPSLogHandler handler) {}
    public Object start(com.alibaba.dingpaas.base.DPSEngineStartListener arg0) { return null; }
}
