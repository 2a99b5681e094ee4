/*
 * Measures the pixel width of a string's drawn bounds with the given TextPaint, and returns 0 for
 * null or empty text.
 */
package com.alibaba.icbu.app.seller.util;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextDensityUtil {

    public static int getStringWidthPx(String str, TextPaint textPaint) {

        int stringWidth = 0;

        if (!TextUtils.isEmpty(str)) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(str, 0, str.length(), bounds);
            stringWidth = bounds.width();
        }
        return stringWidth;
    }
}
