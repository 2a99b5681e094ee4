/*
 * Paints a quote block as a solid rectangle in the span's color behind each line, from the line's
 * start to the canvas's right edge, and reserves a 40 px leading margin so the text sits inside
 * the block.
 */
package com.alibaba.ai.ui.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.QuoteSpan;

public class MarkDownQuoteBlockSpan extends QuoteSpan {
    private final static int STRIPE_WIDTH = 15;
    private final static int GAP_WIDTH = 25;

    public MarkDownQuoteBlockSpan() {
    }

    public MarkDownQuoteBlockSpan(int color) {
        super(color);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return STRIPE_WIDTH + GAP_WIDTH;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
        int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The text drawing shares this paint, so its style and color are saved here and restored
        // after the fill.
        Paint.Style orgStyle = paint.getStyle();
        int orgColor = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());

        // 修复Padding
        top = top - 9;
        bottom = bottom + 12;

        canvas.drawRect(x, top, x + canvas.getWidth(), bottom, paint);

        paint.setStyle(orgStyle);
        paint.setColor(orgColor);
    }
}
