// Stand-in for the message kit SDK: LRUCache, written from what the program's callers use.
package com.taobao.message.kit.cache;

public class LRUCache {
}
