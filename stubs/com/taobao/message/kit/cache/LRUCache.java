// Stand-in for the message kit SDK: LRUCache, written from what the program's callers use.
package com.taobao.message.kit.cache;

public class LRUCache<T, K> {
    public LRUCache() {}
    public LRUCache(String arg0, int arg1, int arg2) {}
    public String get(String arg0) { return null; }
    public void put(String arg0, String arg1) {}
}
