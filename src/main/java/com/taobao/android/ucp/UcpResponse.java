// Written from the program's own callers: the members they use.
package com.taobao.android.ucp;

import com.alibaba.fastjson.JSONObject;

public class UcpResponse {
    public static Object Status;
    private JSONObject modelData;

    public void setModelData(JSONObject arg0) { this.modelData = arg0; }
}
