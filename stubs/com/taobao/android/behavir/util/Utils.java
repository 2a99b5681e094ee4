// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;

public class Utils {
    public static boolean checkOnPage(Object arg0) {
        return false;
    }
    public static CharSequence getStringValueFromTask(Object arg0, String arg1) {
        return null;
    }
    public static boolean isEnableRealTimeUtUpload() {
        return false;
    }
    public static JSONObject newIfNull(JSONObject arg0) {
        return null;
    }

    public static class NonSerializable {
        public NonSerializable(JSONObject arg0) {}
    }
}
