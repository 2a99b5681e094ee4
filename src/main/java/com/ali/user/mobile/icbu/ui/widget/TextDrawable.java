/*
 * Draws a text string centred in its bounds over an optional filled rectangle. Callers start with
 * builder(): beginConfig opens the settings (text colour, font size, intrinsic width and height),
 * endConfig goes back to the shape step, and buildRect fixes the text and background colour. Both
 * interfaces are the same Builder object, so the chain only orders the calls. Settings left unset
 * keep black text, the paint's default text size, and an intrinsic size of -1, which Drawable
 * treats as no intrinsic size.
 */
package com.ali.user.mobile.icbu.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws a short text centred on a rectangle (used as an input prefix such as
 * "+86"). A negative colour leaves the rectangle empty.
 */
public class TextDrawable extends Drawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int color;
    private final int width;
    private final int height;

    private TextDrawable(Builder builder, String text, int color) {
        // A null text draws nothing instead of failing in drawText.
        this.text = text == null ? "" : text;
        this.color = color;
        this.width = builder.width;
        this.height = builder.height;
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // fontSize stays -1 unless it was set, so the Paint's default size is kept.
        if (builder.fontSize > 0) {
            textPaint.setTextSize(builder.fontSize);
        }
        backgroundPaint.setColor(color);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (color >= 0) {
            canvas.drawRect(r, backgroundPaint);
        }
        // To get the baseline, subtract the mean of descent (positive) and ascent (negative) from
        // centerY. For example, ascent -30 and descent 8 give centerY + 11, which centres the
        // glyph box vertically.
        float y = r.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter apply to the text only; the background paint is left as
        // built.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, because the background may be skipped and the text leaves
        // gaps.
        return PixelFormat.TRANSLUCENT;
    }

    public interface IConfigBuilder {
        IConfigBuilder textColor(int color);

        IConfigBuilder fontSize(int size);

        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRect(String text, int color);
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder {
        /**
         * Defaults are opaque black text and -1, meaning unset, for font size, width and height.
         */
        private int textColor = 0xff000000;
        private int fontSize = -1;
        private int width = -1;
        private int height = -1;

        @Override
        public IConfigBuilder textColor(int color) {
            textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
