package com.alibaba.im.tango.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the common arguments that Flutter passes with every IM call.
 */
public class FlutterParamUtil {

    private FlutterParamUtil() {
    }

    /**
     * The caller's "loginId" and "aliId" (as text); null when the call carries neither.
     */
    public static Map<String, String> getLoginIdMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Object loginId = params.get("loginId");
        Object aliId = params.get("aliId");
        if (loginId == null && aliId == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("loginId", loginId != null ? String.valueOf(loginId) : null);
        result.put("aliId", aliId != null ? String.valueOf(aliId) : null);
        return result;
    }
}
