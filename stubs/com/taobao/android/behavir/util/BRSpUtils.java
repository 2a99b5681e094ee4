// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.util;

public class BRSpUtils {
    private static final BRSpUtils INSTANCE = new BRSpUtils();
    public static BRSpUtils getInstance() {
        return INSTANCE;
    }
    public String getString(String arg0) {
        return null;
    }
    public void putString(String arg0, String arg1) {}
    public void remove(String arg0) {}
}
