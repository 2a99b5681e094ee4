// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;

public class LiveUrlConvertUtils {
    public static DoveLiveInfo convertLiveMapToMediaLiveInfo(Object arg0) {
        return null;
    }
    public static DoveLiveType getFlvType(String arg0) {
        return null;
    }
    public static DoveLiveInfo parseLiveInfo(String arg0, String arg1) {
        return null;
    }
    public static void putLiveInfo(DoveVideoInfo arg0, String arg1, String arg2) {}
}
