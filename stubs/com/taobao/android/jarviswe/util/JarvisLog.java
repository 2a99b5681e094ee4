// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

public class JarvisLog {
    public static void d(String arg0, String arg1) {}
    public static void e(String arg0, String arg1) {}
    public static void inf(String arg0, String arg1) {}
}
