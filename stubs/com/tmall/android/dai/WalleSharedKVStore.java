// Stand-in for the outside library com.tmall.android.dai (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.android.dai;

public class WalleSharedKVStore {
    public static void put(String arg0, String arg1, String arg2) {}
}
