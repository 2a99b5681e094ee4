// Stand-in for the outside library com.tmall.android.dai (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai;

import com.alibaba.fastjson.JSONObject;

public class DAI {
    public static int registerModel(JSONObject arg0) {
        return 0;
    }
    public static void unregisterModel(String arg0) {}
}
