// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.app.mc.protocol;

import com.taobao.top.app.mc.domain.AppMcRequest;

public class AppMcProtocol {
    private static final AppMcProtocol INSTANCE = new AppMcProtocol();
    public String generatePRN() {
        return null;
    }
    public String getAppMcSign(AppMcRequest arg0) {
        return null;
    }
    public static AppMcProtocol getInstance() {
        return INSTANCE;
    }
}
