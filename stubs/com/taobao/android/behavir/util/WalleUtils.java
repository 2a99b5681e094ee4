// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;

public class WalleUtils {
    public static void convertJarvisResultToWalle(JSONObject arg0) {}
    public static int getErrorCode(Map<String, Object> arg0) {
        return 0;
    }
    public static String getErrorMsg(Map<String, Object> arg0) {
        return null;
    }
    public static boolean isSuccess(Map<String, Object> arg0) {
        return false;
    }
}
