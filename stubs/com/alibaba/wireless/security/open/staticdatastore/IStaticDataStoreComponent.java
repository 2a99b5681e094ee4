// Stand-in for the outside library com.alibaba.wireless.security.open.staticdatastore (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.staticdatastore;

public class IStaticDataStoreComponent {
    public void getAppKeyByIndex(int arg0, String arg1) {}
}
