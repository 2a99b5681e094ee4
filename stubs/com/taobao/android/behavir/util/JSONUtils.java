// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import java.util.Set;

public class JSONUtils {
    public static final JSONObject EMPTY_JSON = null;

    public static JSONObject buildObject(String arg0, JSONObject arg1) {
        return null;
    }
    public static Object buildObject(String arg0, BHRContext arg1, String arg2, Object arg3) {
        return null;
    }
    public static JSONObject buildObject(String arg0, Object arg1, String arg2, JSONObject arg3) {
        return null;
    }
    public static JSONObject buildObject(String arg0, String arg1) {
        return null;
    }
    public static JSONObject buildObject(String arg0, String arg1, String arg2, JSONArray arg3) {
        return null;
    }
    public static JSONObject buildObject(String arg0, String arg1, String arg2, String arg3) {
        return null;
    }
    public static JSONObject buildObject(String arg0, String arg1, String arg2, String arg3, String arg4, Object arg5) {
        return null;
    }
    public static JSONObject buildObject(String arg0, Set<String> arg1) {
        return null;
    }
    public static void getBuilder() {}
    public static Object getExpectedSizeForHashMap(int arg0) {
        return null;
    }
    public static Set<String> getSchemeIdSetFromPlanItem(PlanConfigContentItem arg0) {
        return null;
    }
    public static Object isValidJSONArray(JSONArray arg0) {
        return null;
    }
    public static boolean isValidJSONObject(JSONObject arg0) {
        return false;
    }
}
