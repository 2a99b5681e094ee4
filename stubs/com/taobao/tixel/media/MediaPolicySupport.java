/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.media;

public class MediaPolicySupport {
    public static boolean shouldFixDecoderColorDescription(int p0) {
        return false;
    }
}
