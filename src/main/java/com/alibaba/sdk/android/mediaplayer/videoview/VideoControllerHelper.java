/*
 * Static helpers for querying a controller; as written, getControllerName returns null and
 * isControllerActive returns false for any argument.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

public final class VideoControllerHelper {

    public static String getControllerName(VideoController controller) {
        return null;
    }

    public static boolean isControllerActive(VideoController controller) {
        return false;
    }
}
