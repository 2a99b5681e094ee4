// Stand-in for the outside library com.taobao.top.app.mc.domain (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.app.mc.domain;

import java.util.Map;

public class AppMcRequest {
    public AppMcRequest(String arg0, Map<String, String> arg1) {}
}
