// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    public static void init(Context arg0, Object arg1) {}
    public static void start(Context arg0, String arg1, RPEventListener arg2) {}
}
