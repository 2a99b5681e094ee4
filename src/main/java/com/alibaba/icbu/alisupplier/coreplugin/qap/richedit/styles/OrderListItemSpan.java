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

import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 有序列表
 */
public class OrderListItemSpan implements ParcelableSpan, LeadingMarginSpan {

    public static final int STANDARD_GAP_WIDTH = 2;

    private static final int BULLET_RADIUS = 15;

    private final int mGapWidth;

    private final boolean mWantColor;

    private final int mColor;

    private boolean enableGap = false; // 是否启用gap

    private int itemIndex = 1; // 有序列表的值

    private float fontSize = -1; // 字体大小

    private static Path sBulletPath = null;

    public OrderListItemSpan(int gapWidth, int color, float fontSize) {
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

    /**
     * Only gap width, color flag and color are parceled. After unparceling, fontSize is -1,
     * enableGap is false and itemIndex is 1.
     */
    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(mGapWidth);
        dest.writeInt(mWantColor ? 1 : 0);
        dest.writeInt(mColor);
    }

    public OrderListItemSpan(Parcel src) {
        mGapWidth = src.readInt();
        mWantColor = src.readInt() != 0;
        mColor = src.readInt();
    }

    /**
     * itemIndex is only updated in drawLeadingMargin, so the margin follows the index of the last
     * draw. Example: itemIndex 9 gives "10", length 2, adding 1 * fontSize/2. With fontSize 40 the
     * result is 20 + 30 + gap 2 = 52; with enableGap the gap becomes 2 - 10 = -8, giving 42.
     */
    public int getLeadingMargin(boolean first) {
        // 末尾字符串的长度 - 1，按照一个字符的宽度（是字体大小的一半）来估算需要的margin
        int margin = (int)((String.valueOf((itemIndex + 1)).length() - 1) * fontSize / 2);
        int gapWidth = mGapWidth;

        margin += 30;

        // 如果有启用gap，就要把gapWidth（默认是STANDARD_GAP_WIDTH）减去fontSize/4
        if (enableGap) {
            gapWidth = (int)(gapWidth - fontSize / 4);
        }

        return margin + gapWidth;

    }

    /**
     * Render the text at the specified location with the specified color and offset.
     * The location is already shifted by the caller to accommodate paragraph direction
     * and alignment, line top/baseline, etc.
     *
     * @param c         the canvas, with the requested drawing transformation already set up
     * @param p         the pre-configured Paint to be used for drawing text
     * @param x         the position of the span. If ltr, this will be the left edge of the margin; otherwise, the right.
     * @param dir       the base direction of the paragraph; < 0 means right-to-left
     * @param top       the top of the line. Note that this might not be the top of the text in the line if the
     *                  line contains multiple text sizes. If you need to draw near other text, use baseline instead.
     * @param baseline  the baseline of the line. Draw bullets at a position suitable to this text baseline.
     * @param bottom    the bottom of the line. Note that this might not be the bottom of the text in the line if
     *                  the line contains multiple text sizes. If you need to draw near other text, use baseline instead.
     * @param text      the text
     * @param start     the start of the line
     * @param end       the end of the line
     * @param first     true if this is the first line of its paragraph
     * @param layout    the layout containing this line, if you need more information
     */
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The number is drawn only on the line where this span starts, not on wrapped lines of the
        // same item.
        if (((Spanned)text).getSpanStart(this) == start) {
            Paint.Style prevStyle = p.getStyle();
            int prevColor = 0;
            if (mWantColor) {
                prevColor = p.getColor();
                p.setColor(mColor);
            }

            p.setStyle(Paint.Style.FILL);

            //绘制数字
            itemIndex = getItemIndex((Spanned)text);
            if (itemIndex >= 0) {
                c.drawText(String.valueOf((itemIndex + 1)) + ".", x + 12, top + fontSize + 7, p);
            }

            // Paint color and style are restored because the same Paint goes on to draw the line's
            // text.
            if (mWantColor) {
                p.setColor(prevColor);
            }
            p.setStyle(prevStyle);
        }
    }

    /**
     * Counts list spans of this class that start before this one. The count drops back to 0 when
     * the text between two consecutive starts holds more than one newline, so a blank line starts
     * a new list. If this span is not attached, the result is 0.
     */
    public int getItemIndex(Spanned text) {

        int itemIndex = 0;
        Object[] spans = text.getSpans(0, text.length(), this.getClass());
        List<Integer> spanStart = new ArrayList<Integer>();

        int count = -1;
        int n = -1;
        for (Object span : Arrays.asList(spans)) {
            spanStart.add(text.getSpanStart(span));
            // Identity match, since other spans of the same class may be equal in every field.
            if (span == this) {
                n = text.getSpanStart(span);
            }
        }

        // getSpans gives no positional order, so starts are sorted before counting.
        Collections.sort(spanStart);

        // Example: starts 0, 5, 20 with "\n\n" between 5 and 20. For the span at 20 the count
        // reaches 2, resets to 0 at 20, and then stops, so it is drawn as "1.".
        for (Integer value : spanStart) {

            if (count >= 0) {
                int multi = StringUtils.countMatches(text.subSequence(count, value).toString(), "\n");
                if (multi > 1) {
                    itemIndex = 0;
                }
            }

            if (n > value) {
                count = value;
                itemIndex++;
            } else {
                break;
            }

        }

        return itemIndex;

    }


    /**
     * The copy keeps gap, color and font size, but not enableGap or the current itemIndex.
     */
    public OrderListItemSpan copy() {
        return new OrderListItemSpan(mGapWidth, mColor, fontSize);
    }


    public void enableGap() {
        this.enableGap = true;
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
            // The background width uses the same measurement as getSize, so it exactly fills the
            // reserved space.
            RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            // The paint is left set to textColor after drawing.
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
