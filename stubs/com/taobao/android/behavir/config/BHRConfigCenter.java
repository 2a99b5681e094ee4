// Stand-in for the outside library com.taobao.android.behavir.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.config;

public class BHRConfigCenter {
    private static final BHRConfigCenter INSTANCE = new BHRConfigCenter();
    public static BHRConfigCenter getInstance() {
        return INSTANCE;
    }
}
