// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import org.json.JSONObject;

public class BucketTestUtil {
    public static boolean checkVersionRule(JSONObject arg0, String arg1) {
        return false;
    }
    public static Object getBucketId(String arg0, String arg1, String arg2, String arg3, Object arg4, String arg5) {
        return null;
    }
    public static Object getUtdid() {
        return null;
    }
    public static boolean isInBetaVersion(String arg0, String arg1) {
        return false;
    }
    public static boolean isMatchTPPUserIdABGrayRule(JSONObject arg0) {
        return false;
    }
}
