// Written from the program's own callers: the members they use.
package com.taobao.android.upp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ucp.UcpResponse;
import java.util.Map;

public class UppProtocol {

    public interface SceneCallback {
        void onResult(Map<String, UcpResponse> arg0);
    }

    public interface Callback {
        void onResult(JSONObject arg0);
    }

    public static class Callback2 {
        public void onResult(UcpResponse ucpResponse) {}
    }
}
