// Stand-in for the outside library com.valbevia.abtest.cache (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.cache;

public class NetManager {
    public static void updateExpConfig(String arg0) {}
}
