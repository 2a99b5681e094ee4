// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class VideoAspectRatio {
    public static final String CENTER_CROP = "center_crop";
    public static final VideoAspectRatio FIT_CENTER = null;
    public static final String FIT_TOP = "fit_top";
    public static final String FIT_X_Y = "fit_x_y";
}
