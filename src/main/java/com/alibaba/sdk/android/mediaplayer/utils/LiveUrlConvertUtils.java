// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

public class LiveUrlConvertUtils {
    public static void convertLiveMapToMediaLiveInfo(Object arg0) {}
    public static void putLiveInfo(DoveVideoInfo arg0, String arg1, String arg2) {}
}
