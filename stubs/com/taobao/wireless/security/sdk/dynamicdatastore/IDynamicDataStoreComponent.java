// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public class IDynamicDataStoreComponent {
    public long getLong(String arg0) {
        return 0;
    }
    public String getString(String arg0) {
        return null;
    }
    public void putLong(String arg0, long arg1) {}
    public void putString(String arg0, String arg1) {}
    public void removeLong(String arg0) {}
    public void removeString(String arg0) {}
}
