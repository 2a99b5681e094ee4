// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.util.HashMap;

public class ReflectionUtils {
    public static HashMap<String, String> invokeMethod(Object arg0, String arg1) {
        return null;
    }
    public static void invokeMethod(Object arg0, String arg1, HashMap<String, String> arg2) {}
    public static HashMap<String, String> invokeStaticMethod(String arg0, String arg1) {
        return null;
    }
    public static void newInstance(String arg0, String arg1) {}
}
