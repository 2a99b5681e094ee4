// Written from the program's own callers: the members they use.
package com.taobao.android.upp;

/** The one UPP protocol object; holds the store of plans and features. */
public class UppProtocolImpl {
    private static final UppProtocolImpl INSTANCE = new UppProtocolImpl();

    private UppStore mUppStore;

    public static UppProtocolImpl getInstance() {
        return INSTANCE;
    }

    public static UppProtocolImpl getInstanceImpl() {
        return INSTANCE;
    }

    public synchronized UppStore getUppStore() {
        if (mUppStore == null) {
            mUppStore = new UppStore();
        }
        return mUppStore;
    }
}
