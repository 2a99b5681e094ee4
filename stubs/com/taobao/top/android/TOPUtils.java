// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.top.android.auth.AccessToken;

public class TOPUtils {
    public static JSONObject convertAccessTokenToJSON(AccessToken arg0) {
        return null;
    }
    public static JSONObject convertAccessTokenToJSONForPlugin(AccessToken arg0) {
        return null;
    }
    public static AccessToken convertToAccessToken(JSONObject arg0) {
        return null;
    }
    public static AccessToken convertToAccessToken(String arg0) {
        return null;
    }
    public static String getDeviceId(Context arg0) {
        return null;
    }
}
