/*
 * Answers null for any media format, so no track tree is built.
 */
package com.taobao.taopai.utils;

import android.media.MediaFormat;
import com.taobao.tixel.dom.v1.TrackGroup;

public class TrackingSupport {
    public static TrackGroup toTrackTree(MediaFormat mediaFormat) {
        return null;
    }
}
