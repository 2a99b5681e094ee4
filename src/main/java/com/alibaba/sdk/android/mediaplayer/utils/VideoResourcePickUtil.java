// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;

public class VideoResourcePickUtil {
    public static DoveVideoResource pickBackUpVideoResource(DoveVideoInfo arg0) {
        return null;
    }
}
