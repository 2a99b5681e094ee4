// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class ScreenOrientationType {
    public static final ScreenOrientationType LANDSCAPE_FULL_SCREEN = null;
    public static final ScreenOrientationType NORMAL = null;
    public static final ScreenOrientationType PORTRAIT_FULL_SCREEN = null;
    public static final ScreenOrientationType REVERSE_LANDSCAPE_FULL_SCREEN = null;
}
