// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import com.alibaba.fastjson.JSONObject;

/** A UCP request whose answer may be built from the cached schemes it names. */
public class ICacheableUCPRequest extends UppRequestParams {
    protected JSONObject schemeMap;

    public JSONObject getSchemeMap() {
        return schemeMap;
    }
}
