// Stand-in for the outside library com.valbevia.abtest.cache (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.cache;

import android.content.Context;

public class LocalCache {
    public static void getCacheByKey(String arg0) {}
    public static void hasKey(String arg0) {}
    public static void init(Context arg0, boolean arg1) {}
}
