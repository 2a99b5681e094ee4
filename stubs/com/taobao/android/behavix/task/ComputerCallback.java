// Stand-in for the outside library com.taobao.android.behavix.task (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.task;

import com.alibaba.fastjson.JSONObject;

public interface ComputerCallback {
    void onError(String arg0, String arg1, String arg2, JSONObject arg3);
    default void onFeatureComplete(JSONObject arg0, Object arg1) {}
    void onSuccess(String arg0, JSONObject arg1);
}
