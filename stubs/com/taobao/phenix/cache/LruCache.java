/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.cache): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.cache;

public class LruCache {
    public boolean isEmpty() {
        return false;
    }
}
