/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media.task;

import android.net.Uri;

public class MediaClipCreateInfo {
    public Object destHeight;
    public Object destWidth;
    public Object endTimeMs;
    public Object index;
    public Object outHeight;
    public Object outWidth;
    public Object outputPath;
    public Object rotation;
    public Object startTimeMs;
    public Object videoHeight;
    public Object videoWidth;
    public Object x;
    public Object y;

    public MediaClipCreateInfo(Uri p0, Object p1, Object p2) {
    }
}
