/*
 * Draws a text tag as a drawable: a stroked round rectangle around centred text, both in one
 * colour. The setters change the paints and invalidate the drawable. The intrinsic size is
 * measured from the current text and text size so a view can size the drawable. draw fits the
 * frame and the text into whatever bounds it is given.
 */
package com.taobao.daldafen.icbu.im.conversation.list.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A contact tag: its text in a rounded frame of the text colour. The size follows the text, with
 * a little padding; the text size is in sp.
 */
public class TagTextDrawable extends Drawable {

    private final Context context;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    /**
     * Never null, because setText turns null into an empty string. An empty string measures to a
     * width of just the padding.
     */
    private String text = "";
    /**
     * Set once in the constructor to 3 dp. It is added on both sides of the width but only once to
     * the height.
     */
    private int padding;

    public TagTextDrawable(Context context) {
        this.context = context;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(0.5f));
        padding = (int) dp(3);
        // Must come after context is assigned, because it reads the display metrics. The default
        // size is 10 sp.
        setTextSize(10);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        framePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, text measuring 30.2 px with 6 px padding gives 31 + 12 = 43 px.
        return (int) Math.ceil(textPaint.measureText(text)) + padding * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One text line plus the padding once. For example, a 26.4 px line with 6 px padding gives
        // 27 + 6 = 33 px.
        return (int) Math.ceil(fm.descent - fm.ascent) + padding;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insets the frame by half the stroke width so the whole stroke stays inside the bounds
        // instead of half of it being clipped.
        float half = framePaint.getStrokeWidth() / 2;
        frame.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        float radius = dp(2);
        canvas.drawRoundRect(frame, radius, radius, framePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float x = bounds.left + (bounds.width() - textPaint.measureText(text)) / 2;
        // Centres the line box vertically, then subtracts the negative ascent to reach the
        // baseline. For example, with a height of 33, ascent -20 and descent 6, y = top + (33 -
        // 26) / 2 + 20 = top + 23.5.
        float y = bounds.top + (bounds.height() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        framePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        framePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners and anti-aliased edges leave pixels partly or wholly
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
