/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.font): the typeface for a text
 * style (0 normal, 1 bold, 2 italic, 3 bold italic) and, where the platform allows, a font weight.
 */
package com.taobao.android.dinamicx.font;

import android.graphics.Typeface;
import android.os.Build;

public class DXTypefaceCompat {
    public static Typeface defaultFromStyle(int style, Object weight) {
        Typeface base = Typeface.defaultFromStyle(style);
        if (weight instanceof Integer && Build.VERSION.SDK_INT >= 28) {
            int value = Math.max(1, Math.min(1000, (Integer) weight));
            return Typeface.create(base, value, (style & Typeface.ITALIC) != 0);
        }
        return base;
    }
}
