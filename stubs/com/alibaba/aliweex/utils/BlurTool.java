/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.utils;

import android.graphics.Bitmap;

public class BlurTool {
    public static Object asyncBlur(Bitmap p0, boolean p1, Object p2) {
        return null;
    }

    public interface OnBlurCompleteListener {
    }
}
