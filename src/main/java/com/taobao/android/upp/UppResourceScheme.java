// Written from the program's own callers: the members they use.
package com.taobao.android.upp;

import com.alibaba.fastjson.JSONObject;

/**
 * Takes a string, a JSON object, a second string and a UppProtocol.Callback, with an optional
 * IUppCallbackRef. Each getter and toJson return null whatever the constructor was given, so
 * callers must handle null from every one of them.
 */
public class UppResourceScheme {
    public UppResourceScheme(String arg0, JSONObject arg1, String arg2, UppProtocol.Callback callback, IUppCallbackRef callbackRef) {}
    public UppResourceScheme(String arg0, JSONObject arg1, String arg2, UppProtocol.Callback callback) {}

    public JSONObject getBizParams() {
        return null;
    }
    public UppProtocol.Callback getCallback() {
        return null;
    }
    public UppProtocol.Callback2 getCallback2() {
        return null;
    }
    public String getInstanceId() {
        return null;
    }
    public String getSchemeId() {
        return null;
    }
    public String getUniqueId() {
        return null;
    }
    public Object toJson() {
        return null;
    }
}
