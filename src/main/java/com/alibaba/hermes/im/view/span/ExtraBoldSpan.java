package com.alibaba.hermes.im.view.span;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * A bold span that also thickens the strokes a little, for text that must stand out more than
 * plain bold.
 */
public class ExtraBoldSpan extends StyleSpan {

    private static final float STROKE_WIDTH = 0.8f;

    public ExtraBoldSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        thicken(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        super.updateMeasureState(paint);
        thicken(paint);
    }

    private static void thicken(TextPaint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
    }
}
