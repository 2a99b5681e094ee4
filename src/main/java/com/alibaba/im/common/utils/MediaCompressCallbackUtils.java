/*
 * Takes a compress callback and a progress value; the method body is empty.
 */
package com.alibaba.im.common.utils;

public final class MediaCompressCallbackUtils {
    public static void onCompressProgress(ImVideoCompressUtils.MediaCompressCallback callback, float value) {
    }
}
