// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UppUtils {
    public static Object checkFeatures(Object arg0, Serializable arg1) {
        return null;
    }
    public static void createUcpResponse(Object arg0) {}
    public static void dispatchRegisterEvent(String arg0, String arg1, String arg2, String arg3, String arg4, JSONObject arg5) {}
    public static BHRTaskConfigBase getConfig(BHRContext arg0) {
        return null;
    }
    public static long getCurrentMicroSeconds() {
        return 0;
    }
    public static String[] getFeatureArray(PlanConfigContentItem arg0) {
        return null;
    }
    public static JSONObject getPlanAndBizInfoFromSchemeMap(JSONObject arg0, boolean arg1) {
        return null;
    }
    public static JSONObject getPlanAndBizInfoFromSchemeMap(Map<String, Serializable> arg0, boolean arg1) {
        return null;
    }
    public static void getTrack(BHRContext arg0) {}
    public static Object getUcpCacheDir() {
        return null;
    }
    public static List<?> getUppResourceSchemesForBiz(String arg0, Object arg1) {
        return null;
    }
    public static void getValueFromContext(BHRContext arg0, String arg1) {}
    public static JSONObject getValueFromContext(Object arg0, String arg1, Class<?> arg2) {
        return null;
    }
    public static Serializable getValueFromContext(Object arg0, String arg1, Class<?> arg2, long arg3) {
        return null;
    }
    public static Boolean isAutoRemove(BHRContext arg0) {
        return null;
    }
    public static boolean isTradeUnit(BHRTaskConfigBase arg0) {
        return false;
    }
    public static void putKeyValueToContext(Object arg0, String arg1, boolean arg2) {}
    public static void putKeyValueToContext(Object arg0, String arg1, JSONObject arg2) {}
    public static void putKeyValueToContext(Object arg0, String arg1, List<String> arg2) {}
    public static void putKeyValueToContext(Object arg0, String arg1, long arg2) {}
    public static Object useWua(Object arg0) {
        return null;
    }
}
