/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.utils;

public class ResourceLayout {
    /** Bytes of one record. */
    public int getStride() {
        return 0;
    }
}
