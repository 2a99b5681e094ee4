// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

import java.util.HashMap;

public class DPSHttpRequestParam {
    public String url;
    /** "GET" or "POST". */
    public String method;
    public HashMap<String, String> headers = new HashMap<>();
    public byte[] body;
    public int timeoutMs;
}
