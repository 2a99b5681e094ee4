/*
 * Draws a quote stripe in the span's color at the start of each line and indents the text by the
 * stripe plus a gap.
 */
package com.alibaba.ai.ui.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

public class MarkDownQuoteSpan extends QuoteSpan {
    private final static int STRIPE_WIDTH = 15;
    private final static int GAP_WIDTH = 25;

    public MarkDownQuoteSpan() {
    }

    public MarkDownQuoteSpan(int color) {
        super(color);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // A 15 px stripe plus a 25 px gap gives 40 px, returned for first and later lines alike.
        return STRIPE_WIDTH + GAP_WIDTH;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
        int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style orgStyle = paint.getStyle();
        int orgColor = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());

        // dir is +1 for left-to-right and -1 for right-to-left, so the 15 px stripe extends from x
        // toward the text in either direction.
        canvas.drawRect(x, top, x + dir * STRIPE_WIDTH, bottom, paint);

        paint.setStyle(orgStyle);
        paint.setColor(orgColor);
    }
}
