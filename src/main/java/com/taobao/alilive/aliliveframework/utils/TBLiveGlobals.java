/*
 * Looks up the current video, a context's global layout and a TV flag, but these return null, null
 * and false whatever the argument.
 */
package com.taobao.alilive.aliliveframework.utils;

import android.content.Context;
import android.view.ViewGroup;
import com.taobao.taolive.sdk.model.common.VideoInfo;

public class TBLiveGlobals {
    public static VideoInfo getVideoInfo() {
        return null;
    }

    public static ViewGroup findGlobalLayout(Context context) {
        return null;
    }

    public static boolean isTBTV() {
        return false;
    }
}
