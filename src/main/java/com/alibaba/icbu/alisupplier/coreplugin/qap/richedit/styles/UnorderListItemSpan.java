package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.styles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.ReplacementSpan;

/**
 * 无序列表
 */
public class UnorderListItemSpan implements ParcelableSpan, LeadingMarginSpan {
    private static final int BULLET_RADIUS = 10;

    public static final int STANDARD_GAP_WIDTH = 2;

    private final int mGapWidth;

    public static int DEFAULT_DOT_COLOR = Color.parseColor("#3d4145");

    private boolean enableGap = false; // 是否启用gap

    private float fontSize = -1;// 整体文字大小

    private final boolean mWantColor;

    private final int mColor;

    private static Path sBulletPath = null;

    /**
     * These two constructors leave fontSize at -1 and mWantColor false, so the bullet takes the
     * paint's current color.
     */
    public UnorderListItemSpan() {
        mGapWidth = STANDARD_GAP_WIDTH;
        mWantColor = false;
        mColor = 0;
    }

    public UnorderListItemSpan(int gapWidth) {
        mGapWidth = gapWidth;
        mWantColor = false;
        mColor = 0;
    }

    public UnorderListItemSpan(int gapWidth, int color, float fontSize) {
        mGapWidth = gapWidth;
        mWantColor = true;
        mColor = color;

        this.fontSize = fontSize;
    }

    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    public int getSpanTypeIdInternal() {
        return -8;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(mGapWidth);
        dest.writeInt(mWantColor ? 1 : 0);
        dest.writeInt(mColor);
    }

    public UnorderListItemSpan(Parcel src) {
        mGapWidth = src.readInt();
        mWantColor = src.readInt() != 0;
        mColor = src.readInt();
    }

    /**
     * Example: gap 2 and fontSize 40 give 22. With enableGap the gap is 2 - 10 = -8, giving 12.
     * When fontSize is -1 the subtraction adds 0.25, which truncates away.
     */
    public int getLeadingMargin(boolean first) {

        int gapWidth = mGapWidth;

        // 如果有启用gap，就要把gapWidth（默认是STANDARD_GAP_WIDTH）减去fontSize/4
        if (enableGap) {
            gapWidth = (int)(gapWidth - fontSize / 4); // calculate gap width
        }
        return 20 + gapWidth;

    }

    /**
     * Render the text at the specified location with the specified color and offset.
     * The location is already shifted by the caller to accommodate paragraph direction
     * and alignment, line top/baseline, etc.
     *
     * @param c        the canvas, with the requested drawing transformation already set up
     * @param p        the pre-configured Paint to be used for drawing text
     * @param x        the position of the span. If ltr, this will be the left edge of the margin; otherwise, the right.
     * @param dir      the base direction of the paragraph; < 0 means right-to-left
     * @param top      the top of the line. Note that this might not be the top of the text in the line if the
     *                 line contains multiple text sizes. If you need to draw near other text, use baseline instead.
     * @param baseline the baseline of the line. Draw bullets at a position suitable to this text baseline.
     * @param bottom   the bottom of the line. Note that this might not be the bottom of the text in the line if
     *                 the line contains multiple text sizes. If you need to draw near other text, use baseline instead.
     * @param text     the text
     * @param start    the start of the line
     * @param end      the end of the line
     * @param first    true if this is the first line of its paragraph
     * @param layout   the layout containing this line, if you need more information
     */
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The bullet is drawn only on the line where this span starts.
        if (((Spanned)text).getSpanStart(this) == start) {
            Paint.Style prevStyle = p.getStyle();
            int prevColor = 0;
            if (mWantColor) {
                prevColor = p.getColor();
                p.setColor(mColor);
            }

            p.setStyle(Paint.Style.FILL);

            // The two paths draw different sizes. The accelerated one uses a circle of radius 1.2
            // * 10 = 12; the other draws radius 10. Both are centered at (x + 22, top + 20).
            if (c.isHardwareAccelerated()) {
                // The path is built once, centered at the origin, and shared by every instance;
                // translating the canvas places it.
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    sBulletPath.addCircle(0.0f, 0.0f, 1.2f * BULLET_RADIUS, Path.Direction.CW);
                }

                // save/restore undoes the translation before the line's text is drawn.
                c.save();
                c.translate(x + BULLET_RADIUS + 12, top + 20);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + BULLET_RADIUS + 12, top + 20, BULLET_RADIUS, p);
            }

            if (mWantColor) {
                p.setColor(prevColor);
            }
            p.setStyle(prevStyle);
        }
    }


    public UnorderListItemSpan copy() {
        if (!mWantColor) {
            return new UnorderListItemSpan(mGapWidth);
        }
        return new UnorderListItemSpan(mGapWidth, mColor, fontSize);
    }

    /**
     * 圆角背景
     */
    public static class RoundedBackgroundSpan extends ReplacementSpan {
        private static int CORNER_RADIUS = 8;

        private int backgroundColor = 0;

        private int textColor = 0;

        public RoundedBackgroundSpan(Context context) {
            super();

            backgroundColor = Color.GRAY;

            textColor = Color.GREEN;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            paint.setColor(textColor);

            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }
}
