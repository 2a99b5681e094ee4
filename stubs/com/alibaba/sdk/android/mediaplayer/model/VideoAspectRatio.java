// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public enum VideoAspectRatio {
    FIT_CENTER, CENTER_CROP, FIT_X_Y, FIT_TOP;
}
