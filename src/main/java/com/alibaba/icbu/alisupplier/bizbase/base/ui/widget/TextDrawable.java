/*
 * All looks live in one anti-aliased, centre-aligned Paint; each setter changes it and calls
 * invalidateSelf so the host redraws. Intrinsic size is measured from the current text and font
 * metrics with that paint, and draw centres the text in whatever bounds it is given.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that shows one line of text, centred in its bounds, for action bar buttons made of
 * words.
 */
public class TextDrawable extends Drawable {
    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mContext = context;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Runs after mContext is set, since sp is turned into pixels with its display metrics; the
        // default is 15 sp.
        setTextSize(15);
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    /** The text size in sp. */
    public void setTextSize(int size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so a fractional advance is not clipped: 41.3 px gives 42; empty text gives 0.
        return (int) Math.ceil(mPaint.measureText(mText, 0, mText.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyph
        // box: ascent -14 and descent 4 put the baseline 5 px below the centre.
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mText, 0, mText.length(), bounds.exactCenterX(), baseline, mPaint);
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
