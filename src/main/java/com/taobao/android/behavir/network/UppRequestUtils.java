// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.upp.UppResourceScheme;

public class UppRequestUtils {
    /**
     * Returns null for any arguments, and generateRequestParams2 below does the same, so callers
     * get no request parameters.
     */
    public static ResourceRequestParams generateRequestParams(JSONObject arg0, BHRTaskConfigBase taskConfig, Object arg2, String arg3) {
        return null;
    }
    public static ResourceRequestParams generateRequestParams2(JSONObject arg0, BHRTaskConfigBase taskConfig, Object arg2, String arg3) {
        return null;
    }
    /** The string entries of the action's "header" object, as request headers. */
    public static java.util.Map<String, String> getCustomHeader(JSONObject actionParams) {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        // A null params object or a missing "header" key yields an empty, mutable map, never null.
        JSONObject header = actionParams == null ? null : actionParams.getJSONObject("header");
        if (header != null) {
            for (java.util.Map.Entry<String, Object> entry : header.entrySet()) {
                // Null values are skipped and any other value becomes its string form; for example
                // {"a":1,"b":null} gives {a=1}.
                if (entry.getValue() != null) {
                    headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return headers;
    }
    /**
     * Returns null for any input.
     */
    public static String getMTopHeader(JSONObject arg0) {
        return null;
    }
    /**
     * Returns null for any arguments, so callers get no resource scheme.
     */
    public static UppResourceScheme getResourceScheme(Object arg0, String arg1, String arg2) {
        return null;
    }
}
