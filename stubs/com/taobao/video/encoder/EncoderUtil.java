/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.video.encoder;

public class EncoderUtil {
    public static boolean isJellyBeanOrLater() {
        return false;
    }

    public static String getVideoDirPath() {
        return null;
    }
}
