// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

public class ExceptionUtils {
    public static void catchErrorToUm(String arg0, JSONObject arg1) {}
    public static void catchErrorToUm(String arg0, String arg1, String arg2) {}
    public static void catchErrorToUm(String arg0, String arg1, String arg2, Map<String, Object> arg3) {}
    public static void catchException(String arg0, Exception arg1) {}
    public static void catchException(String arg0, String arg1, Throwable arg2) {}
    public static void catchException(String arg0, Throwable arg1) {}
}
