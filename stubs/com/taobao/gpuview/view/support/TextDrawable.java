// Stand-in for the GPU view library's text drawable: draws one line of text with a TextPaint,
// centred in its bounds; text size is in sp, scaled by the display metrics given.
package com.taobao.gpuview.view.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    private final DisplayMetrics mMetrics;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public TextDrawable(DisplayMetrics metrics) {
        mMetrics = metrics;
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(15);
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mMetrics));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface, int style) {
        Typeface tf = style > 0 ? Typeface.create(typeface, style) : typeface;
        mPaint.setTypeface(tf);
        int need = style & ~(tf == null ? 0 : tf.getStyle());
        mPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
        mPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float y = b.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, 0, mText.length(), b.exactCenterX(), y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
