/*
 * Styles a run of text with a StyleSpan typeface style, a text-size factor and a fixed color. The
 * size factor is applied in both the measure and draw passes, so layout and drawing agree. The
 * color is set only when drawing.
 */
package com.alibaba.ai.ui.markdown.span;

import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class FontSpan extends StyleSpan implements ParcelableSpan {

    private final float size;
    private final int color;

    public FontSpan(float size, int style, int color) {
        super(style);
        this.size = size;
        this.color = color;
    }

    @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        updateMeasureState(ds);
        ds.setColor(this.color);
    }

    @Override public void updateMeasureState(TextPaint textPaint) {
        super.updateMeasureState(textPaint);
        // size is a factor, not a size: 1.5 on a 14 px paint gives 21 px.
        textPaint.setTextSize(textPaint.getTextSize() * size);
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }
}
