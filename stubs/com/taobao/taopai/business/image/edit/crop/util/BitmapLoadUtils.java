/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.crop.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.crop.util;

import android.graphics.BitmapFactory.Options;

public class BitmapLoadUtils {
    public static Object calculateInSampleSize(Options p0, Object p1, Object p2) {
        return null;
    }
}
