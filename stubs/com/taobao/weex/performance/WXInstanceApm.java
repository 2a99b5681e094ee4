/*
 * Stand-in for the Weex script engine (com.taobao.weex.performance): a plain replacement that lets the
 * program's code run; written from what its callers use. The times of a Weex instance's stages.
 */
package com.taobao.weex.performance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXInstanceApm {
    /** Stage name to the time it was reached, in milliseconds. */
    public final Map<String, Long> stageMap = new ConcurrentHashMap<>();

    public void onStage(String name) {
        stageMap.put(name, System.currentTimeMillis());
    }
}
