// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.upp.UppResourceScheme;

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
    public static UppResourceScheme getResourceScheme(Object arg0, String arg1, String arg2) {
        return null;
    }
}
