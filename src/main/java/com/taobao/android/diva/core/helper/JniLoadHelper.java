// Written from the program's own callers: the members they use.
package com.taobao.android.diva.core.helper;

public class JniLoadHelper {
    public static boolean load(String arg0) {
        return false;
    }
    public static boolean loadExternalSo(String arg0) {
        return false;
    }
}
