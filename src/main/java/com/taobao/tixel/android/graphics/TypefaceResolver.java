package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;

import com.taobao.tixel.api.font.FontRegistrar;

/**
 * Finds the typeface for a list of font families, the first family that resolves winning.
 */
public abstract class TypefaceResolver implements FontRegistrar {
    public abstract Typeface getTypeface(String[] fontFamilies);
}
