package com.alibaba.intl.android.header;

import android.util.SparseArray;

/**
 * The hints (badges) of a {@link TitleLayout}'s elements, keyed by element bit: a strong hint
 * shows a text in a round badge, a weak hint is a plain dot at an offset.
 */
public class TitleHint {

    /** Badge colour. */
    public int mSolidColor = 0xFFFF4000;
    /** Badge text colour. */
    public int mStrokeColor = 0xFFFFFFFF;
    /** Badge side, in dp. */
    public float mStrongHintLen = 16;
    /** Badge lift from the bottom, in dp. */
    public float mStrongHintHeight = 20;
    /** Badge text size, in sp. */
    public float mStrongHintTextSize = 10;

    public final SparseArray<String> mStrongHintArray = new SparseArray<>();
    public final SparseArray<WeakHintOffset> mWeekHintArray = new SparseArray<>();

    /**
     * Sets the colours on the given hint, making one when it is null.
     */
    public static TitleHint getHintByColor(TitleHint hint, int solidColor, int dotColor) {
        if (hint == null) {
            hint = new TitleHint();
        }
        hint.mSolidColor = solidColor;
        hint.mStrokeColor = dotColor;
        return hint;
    }

    public class WeakHintOffset {
        public final int xOffset;
        public final int yOffset;

        public WeakHintOffset(int xOffset, int yOffset) {
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }
}
