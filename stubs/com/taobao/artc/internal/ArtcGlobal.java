/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.internal): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.internal;

public class ArtcGlobal {
    public static String alinnAuthCode;
}
