/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

import java.util.Map;

public class PlatformUtils {
    public static String buildUTParams(Map<String,String> p0) {
        return null;
    }

    public static Object appendUTParams(String p0, String p1, String p2) {
        return null;
    }
}
