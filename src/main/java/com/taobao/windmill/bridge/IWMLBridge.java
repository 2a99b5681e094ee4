/*
 * Every method here has an empty body or returns a constant. The two boolean checks always return
 * false, execJsOnAppWithResult always returns null, and the other methods do nothing. The
 * ExecuteCallback arguments are never used, so callers must handle the false and null results
 * themselves.
 */
package com.taobao.windmill.bridge;

import java.util.Map;

public class IWMLBridge {
    public void execJsOnApp(String p0, String p1, String p2, String p3, Object p4) {
    }

    public boolean canRunCurrentApp(String p0) {
        return false;
    }

    public void createAppContext(String p0, String p1, Map<String,Object> p2, ExecuteCallback executeCallback) {
    }

    public void destroyAppContext(String p0, Object p1, int p2) {
    }

    public byte[] execJsOnAppWithResult(String p0, String p1, Map<String,Object> p2, Object p3) {
        return null;
    }

    public void injectAppFramework(long p0, String p1, String p2, String p3, ExecuteCallback executeCallback) {
    }

    public void initAppFramework(String p0, String p1, String p2, Map<String,Object> p3, ExecuteCallback executeCallback) {
    }

    public boolean isBridgeInit() {
        return false;
    }
}
