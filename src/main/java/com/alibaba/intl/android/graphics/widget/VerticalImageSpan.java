/*
 * Centres an inline drawable on the middle of the text instead of the baseline. getSize stretches
 * the line's font metrics so the drawable fits around the font's centre. draw moves the canvas so
 * the drawable's middle lands on that same centre. Both take the drawable's size from its bounds.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span drawn centred on the text line instead of on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(@NonNull Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public VerticalImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        // fm is null when only the width is asked for; the line metrics are then left as they are.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // centerY is the font's middle relative to the baseline; e.g. ascent -20 and descent 6
            // give height 26 and centerY -7, so a 30 px drawable gets ascent and top -22, bottom
            // and descent 8.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width is the right edge of the bounds, which is the full width for bounds that start
        // at 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // y is the baseline; descent minus half the font height is the same middle as ascent plus
        // half in getSize, apart from integer rounding when the height is odd.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        // The drawable's top goes half its height above that middle, then the canvas is shifted
        // there and restored after drawing.
        int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
