/*
 * Builds a rectangle drawable from a Builder's text colour, font size and width, plus a text and
 * fill colour given at build time. draw fills the whole bounds with the fill colour and centres
 * the text in them both ways. The intrinsic width and height tell layouts the size it wants. Alpha
 * and colour filter go to both paints alike.
 */
package com.alibaba.intl.android.graphics.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that fills its bounds with a colour and draws a line of text centred on it. Made
 * through {@link #builder()}: beginConfig(), the text settings, endConfig(), then buildRect.
 */
public class TextDrawable extends Drawable {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    /**
     * Configured intrinsic width in pixels; zero or less means the text is measured instead.
     */
    private final int mWidth;

    private TextDrawable(Builder builder, String text, int color) {
        // A null text is replaced by an empty one, so draw and measure need no null check.
        mText = text == null ? "" : text;
        mWidth = builder.mWidth;
        mTextPaint.setColor(builder.mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // A font size of zero or less keeps the paint's default text size.
        if (builder.mFontSize > 0) {
            mTextPaint.setTextSize(builder.mFontSize);
        }
        mShapePaint.setColor(color);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, mShapePaint);
        // Baseline that centres the glyphs vertically. Ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline down; e.g. centre 50, ascent -28 and descent 8
        // give 50 + 10 = 60.
        float baseline = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, r.exactCenterX(), baseline, mTextPaint);
    }

    /**
     * The configured width, else the width of the text.
     */
    @Override
    public int getIntrinsicWidth() {
        return mWidth > 0 ? mWidth : (int) Math.ceil(mTextPaint.measureText(mText));
    }

    /**
     * The height of one line of text.
     */
    @Override
    public int getIntrinsicHeight() {
        // For example, descent 8 and ascent -28 give 36.
        return (int) Math.ceil(mTextPaint.descent() - mTextPaint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mShapePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        mShapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since alpha can be lowered and the colours may carry transparency.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        /**
         * Defaults are opaque white text, the paint's default font size, and a width taken from
         * the text.
         */
        private int mTextColor = 0xffffffff;
        private int mFontSize = -1;
        private int mWidth = -1;

        private Builder() {
        }

        /**
         * beginConfig and endConfig only return the builder so calls chain; they change no state.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            mFontSize = size;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * A rectangle filled with {@code color} carrying {@code text}.
         */
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
