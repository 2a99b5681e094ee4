/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache;

public class ApplicationUtils {
    public static void setApplicationOnce(Object p0) {
    }
}
