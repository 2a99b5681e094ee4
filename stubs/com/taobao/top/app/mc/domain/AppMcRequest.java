// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.app.mc.domain;

import java.util.Map;

public class AppMcRequest {
    public AppMcRequest(String arg0, Map<String, String> arg1) {}
}
