// Stand-in for the outside library com.alibaba.security.realidentity (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    public static void init(Context arg0, Object arg1) {}
    public static void start(Context arg0, String arg1, RPEventListener arg2) {}
}
