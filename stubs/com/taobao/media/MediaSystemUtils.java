/*
 * Stand-in for the media SDK (com.taobao.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.media;

/** Process-wide settings the media engine reads. */
public class MediaSystemUtils {
    public static android.app.Application sApplication;
    public static boolean sIsApkDebug;
}
