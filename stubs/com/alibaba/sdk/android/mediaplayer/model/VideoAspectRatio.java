// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class VideoAspectRatio {
    public static final VideoAspectRatio CENTER_CROP = null;
    public static final VideoAspectRatio FIT_CENTER = null;
    public static final VideoAspectRatio FIT_TOP = null;
    public static final VideoAspectRatio FIT_X_Y = null;
}
