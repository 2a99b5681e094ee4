// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

import java.util.HashMap;

public interface DPSHttpResponseHandler {
    void onResponse(int statusCode, HashMap<String, String> headers, byte[] body);

    void onFailure(int errorCode, String reason);
}
