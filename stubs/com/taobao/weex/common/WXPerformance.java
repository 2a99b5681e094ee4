/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXPerformance {
    public Object JSLibInitTime;
    public Object JSTemplateSize;
    public String args;
    public Object communicateTime;
    public Object componentCount;
    public String errCode;
    public Object firstScreenJSFExecuteTime;
    public Object screenRenderTime;
    public Object totalTime;

    public static String[] getMeasures() {
        return null;
    }

    public Map<String, String> getDimensionMap() {
        return null;
    }

    public String getErrMsg() {
        return null;
    }

    public Map<String, Double> getMeasureMap() {
        return null;
    }

    public static String[] getDimensions() {
        return null;
    }
}
