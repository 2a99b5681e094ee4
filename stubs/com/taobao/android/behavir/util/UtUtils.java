// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
// Analytics: events are written to the log.
package com.taobao.android.behavir.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class UtUtils {
    private static final String TAG = "UtUtils";
    private static final int UPP_EVENT_ID = 19999;

    public static String commitEvent(int eventId, String arg1, Object arg2, Object arg3, Object arg4) {
        Log.d(TAG, eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + arg4);
        return null;
    }

    public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, Object args) {
        Log.d(TAG, page + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + args);
    }

    public static void commitUppEvent(String arg0, String arg1, String arg2, JSONObject arg3) {
        Log.d(TAG, arg0 + " " + arg1 + " " + arg2 + " " + arg3);
    }

    public static int getUppEventId() {
        return UPP_EVENT_ID;
    }
}
