/*
 * Stand-in for the media SDK (com.taobao.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.media;

public class MediaSystemUtils {
    public static boolean sApplication;
    public static Object sIsApkDebug;
}
