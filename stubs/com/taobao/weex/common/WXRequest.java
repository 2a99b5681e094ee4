/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): one HTTP request the engine or a
 * module asks the http adapter to send.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public String instanceId;
    public int timeoutMs = 3000;
}
