/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform): a plain replacement that lets the
 * program's code run; written from what its callers use. Tracking parameters are kept as
 * "key=value" pairs joined by commas.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

import java.util.Map;

public class PlatformUtils {
    public static String buildUTParams(Map<String,String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static String appendUTParams(String params, String key, String value) {
        String pair = key + "=" + value;
        return params == null || params.isEmpty() ? pair : params + "," + pair;
    }
}
