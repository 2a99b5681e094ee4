// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.staticdatastore;

public class IStaticDataStoreComponent {
    public String getAppKeyByIndex(int arg0) {
        return null;
    }
    public String getExtraData(String arg0) {
        return null;
    }
}
