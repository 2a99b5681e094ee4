/*
 * Looks up one of the built-in typefaces by its index.
 */
package com.taobao.taopai.stage;

import android.graphics.Typeface;

public class Typefaces {
    public static Typeface getBuiltin(int index) {
        return null;
    }
}
