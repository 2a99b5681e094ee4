// Stand-in for the outside library com.taobao.android.behavir.event (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.event;

import com.alibaba.fastjson.JSONObject;

public class BHRIntentionEvent {
    public static BHRIntentionEvent eventWithIntentionName(String arg0, JSONObject arg1, JSONObject arg2) {
        return new BHRIntentionEvent();
    }
}
