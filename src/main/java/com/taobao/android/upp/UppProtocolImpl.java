// Written from the program's own callers: the members they use.
package com.taobao.android.upp;

public class UppProtocolImpl {
    private static final UppProtocolImpl INSTANCE = new UppProtocolImpl();
    public static UppProtocolImpl getInstance() {
        return INSTANCE;
    }
    public static UppProtocolImpl getInstanceImpl() {
        return new UppProtocolImpl();
    }
    public void getUppStore() {}
}
