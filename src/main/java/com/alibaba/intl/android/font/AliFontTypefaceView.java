package com.alibaba.intl.android.font;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

/**
 * A text view that picks the app's typeface for its weight and style by itself; a typeface
 * chosen elsewhere is set past that choice.
 */
public interface AliFontTypefaceView {

    void setTypefaceBySuper(@Nullable Typeface typeface);
}
