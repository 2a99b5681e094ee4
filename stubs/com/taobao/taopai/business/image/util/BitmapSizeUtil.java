/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import com.taobao.taopai.business.image.external.BitmapSize;

public class BitmapSizeUtil {
    public static BitmapSize getSize(Context p0) {
        return null;
    }

    public static BitmapSize getLoadedBitmapSize(Context p0) {
        return null;
    }
}
