/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.core;

public class TBLiveVideoEngine {
    public static Object getInstance() {
        return null;
    }
}
