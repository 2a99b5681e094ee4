/*
 * Stand-in for the Weex script engine (com.taobao.weex.http): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.http;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class WXStreamModule {
    public void fetch(JSONObject p0, JSCallback p1, JSCallback p2) {
    }

    public void sendHttp(JSONObject p0, String p1) {
    }
}
