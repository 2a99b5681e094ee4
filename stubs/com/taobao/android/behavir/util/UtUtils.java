// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;

public class UtUtils {
    public static String commitEvent(int arg0, String arg1, Object arg2, Object arg3, Object arg4) {
        return null;
    }
    public static void commitEvent(String arg0, int arg1, String arg2, String arg3, Object arg4, JSONObject arg5) {}
    public static void commitUppEvent(String arg0, String arg1, String arg2, JSONObject arg3) {}
    public static JSONObject getUppEventId() {
        return null;
    }
}
