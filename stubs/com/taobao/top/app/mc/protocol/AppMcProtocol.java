// Stand-in for the outside library com.taobao.top.app.mc.protocol (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.app.mc.protocol;

public class AppMcProtocol {
    private static final AppMcProtocol INSTANCE = new AppMcProtocol();
    public static AppMcProtocol getInstance() {
        return INSTANCE;
    }
}
