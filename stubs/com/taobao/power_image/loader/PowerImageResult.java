/*
 * Stand-in for the PowerImage Flutter image bridge (com.taobao.power_image.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.power_image.loader;

import android.graphics.Bitmap;

public class PowerImageResult {
    public static Object genFailRet(String p0) {
        return null;
    }

    public static Object genSucRet(Bitmap p0) {
        return null;
    }

    public static Object genSucRet(Bitmap p0, ExtData p1) {
        return null;
    }

    public interface ExtData {
    }
}
