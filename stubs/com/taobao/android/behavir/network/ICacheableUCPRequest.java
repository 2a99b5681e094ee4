// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;

public class ICacheableUCPRequest {
    public JSONObject getSchemeMap() {
        return null;
    }
}
