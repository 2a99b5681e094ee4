/*
 * Stand-in for the Pexode image decoder (com.taobao.pexode): its decode options; CONFIG is the
 * bitmap format decoded images use.
 */
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
