// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

public class VideoResourcePickUtil {
    public static void pickBackUpVideoResource(DoveVideoInfo arg0) {}
}
