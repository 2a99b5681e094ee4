/*
 * Stand-in for the Weex script engine (com.taobao.weex.bridge): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.bridge;

public class WXBridgeManager {
    private static WXBridgeManager sInstance;
    public static WXBridgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXBridgeManager();
        }
        return sInstance;
    }

    public Object post(Object p0) {
        return null;
    }

    public void callback(String p0, String p1, String p2) {
    }

    /**
     * Calls a module method of another page instance. No script engine runs here, so there is no
     * module to reach and nothing is called; answers null.
     */
    public Object callModuleMethod(String instanceId, String moduleName, String methodName,
                                   com.alibaba.fastjson.JSONArray arguments) {
        return null;
    }
}
