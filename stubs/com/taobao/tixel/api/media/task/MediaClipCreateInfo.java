/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media.task;

import android.net.Uri;

import java.io.File;

/** One piece to cut from a video: its time range, crop rectangle, output size and file. */
public class MediaClipCreateInfo {
    public final Uri source;
    public long startTimeMs;
    public long endTimeMs;
    public int index;
    public int videoWidth;
    public int videoHeight;
    public int rotation;
    public int x;
    public int y;
    public int destWidth;
    public int destHeight;
    public int outWidth;
    public int outHeight;
    public File outputPath;

    public MediaClipCreateInfo(Uri source, long startTimeMs, long endTimeMs) {
        this.source = source;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }
}
