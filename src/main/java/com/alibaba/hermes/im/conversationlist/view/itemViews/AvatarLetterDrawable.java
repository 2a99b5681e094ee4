/*
 * Draws a filled circle in a fixed background color, with an optional line of centered white text
 * on top, to serve as a placeholder avatar. The circle's radius is half the bounds width, and the
 * text size is half the smaller side of the bounds. setText stores the string and invalidates the
 * drawable, so the next draw shows it. Alpha given to setAlpha applies to both the circle and the
 * text.
 */
package com.alibaba.hermes.im.conversationlist.view.itemViews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 会话头像默认（用户名首字母）背景圆点
 */
public final class AvatarLetterDrawable extends Drawable {

    /**
     * Opaque white in ARGB form.
     */
    private final static int TEXT_COLOR = 0xffffffff;

    private final int mBgColor;
    private String mText;
    private final Paint mPaint;
    /**
     * Kept apart from the paint because every setColor call in draw replaces the paint's alpha, so
     * this value must be applied again after each one.
     */
    private int mAlpha = 255;

    public AvatarLetterDrawable() {
        mBgColor = Color.parseColor("#0066CC");
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setColor(mBgColor);
        // Must come after setColor, since the parsed background color is fully opaque and would
        // otherwise override the requested alpha.
        mPaint.setAlpha(mAlpha);
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), getBounds().width() / 2f, mPaint);

        // With null or empty text only the circle is drawn.
        if (mText == null || mText.isEmpty()) {
            return;
        }
        final float textSize = Math.min(getBounds().width(), getBounds().height()) * 0.5f;
        mPaint.setTextSize(textSize);
        mPaint.setColor(TEXT_COLOR);
        mPaint.setAlpha(mAlpha);
        final Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Centers the glyph box on the vertical center, because ascent is negative: ascent -40 and
        // descent 10 at centerY 50 give 50 - (-30)/2 = 65.
        final float baseLine = getBounds().centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mText, getBounds().centerX(), baseLine, mPaint);
    }

    public void setText(String text) {
        this.mText = text;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the circle stay transparent and
        // alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }

}
