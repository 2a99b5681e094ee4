// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;

public class UppRequestUtils {
    public static ResourceRequestParams generateRequestParams(JSONObject arg0, BHRTaskConfigBase arg1, Object arg2, String arg3) {
        return null;
    }
    public static ResourceRequestParams generateRequestParams2(JSONObject arg0, BHRTaskConfigBase arg1, Object arg2, String arg3) {
        return null;
    }
    public static UppRequestParams getCustomHeader(JSONObject arg0) {
        return null;
    }
    public static String getMTopHeader(JSONObject arg0) {
        return null;
    }
    public static void getResourceScheme(Object arg0, String arg1, String arg2) {}
}
