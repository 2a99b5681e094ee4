// Written from the program's own callers: the members they use.
package com.taobao.android.upp;

public class UPPMode {
    public static boolean isOrangePlanEnabled() {
        return false;
    }
    public static boolean isUppEnabled() {
        return false;
    }
}
