// Stand-in for the outside library com.tmall.android.dai (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai;

public class DAIKVStoreage {
    public static Object getValue(String arg0, String arg1) {
        return null;
    }
    public static void put(String arg0, String arg1, String arg2) {}
    public static void putToDisk(String arg0, String arg1, String arg2) {}
    public static void putToMemory(String arg0, String arg1, String arg2) {}
}
