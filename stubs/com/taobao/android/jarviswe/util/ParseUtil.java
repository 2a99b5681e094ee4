// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import com.alibaba.fastjson.JSONObject;

public class ParseUtil {
    public static long parseVersionToLong(String arg0, int arg1) {
        return 0;
    }
    public static void putJSONObjectToMap(Object arg0, JSONObject arg1) {}
}
