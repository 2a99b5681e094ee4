// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.staticdatastore;

public class IStaticDataStoreComponent {
    public String getAppKeyByIndex(int arg0, String arg1) {
        return null;
    }
}
