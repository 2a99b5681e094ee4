/*
 * Strokes a rectangular outline up to the current progress. A bounds change rebuilds the full
 * outline path, updateProgress stores a clamped fraction and asks for a redraw, and each draw
 * measures the outline and strokes its leading part.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the part of the bounds' outline that matches the progress, clockwise from the top left.
 * The stroke width (in dp) and colour come from a style.
 */
public class RectangleOutlineProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private float progress;

    /**
     * The stroke width is read as a plain float and multiplied by the screen density, so 4 at
     * density 3 gives 12 pixels; 4 is used when the style lacks it. Each attribute is read at
     * index 0 of its own one-entry array, and that array is recycled right after.
     */
    public RectangleOutlineProgressDrawable(Context context, int styleRes) {
        paint.setStyle(Paint.Style.STROKE);
        TypedArray width = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.strokeWidth});
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(width.getFloat(0, 4f) * density);
        width.recycle();
        TypedArray color = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.strokeColor});
        // Falls back to the fixed colour when the style sets no stroke colour.
        paint.setColor(color.getColor(0, 0xFFFF5000));
        color.recycle();
    }

    /**
     * @param progress from 0 to 1.
     */
    public void updateProgress(float progress) {
        // Clamps into 0 to 1, so 1.4 draws the full outline and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Pulling the path in by half the stroke width keeps the whole stroke inside the bounds.
        float inset = paint.getStrokeWidth() / 2;
        outline.reset();
        outline.moveTo(bounds.left + inset, bounds.top + inset);
        outline.lineTo(bounds.right - inset, bounds.top + inset);
        outline.lineTo(bounds.right - inset, bounds.bottom - inset);
        outline.lineTo(bounds.left + inset, bounds.bottom - inset);
        outline.close();
    }

    @Override
    public void draw(Canvas canvas) {
        measure.setPath(outline, false);
        segment.reset();
        // Closing the path makes the fourth side part of the measured length. Bounds of 100 by 50
        // with a 4-pixel stroke give a 96 by 46 outline of length 284, and progress 0.5 ends the
        // segment at 142, the bottom-right corner.
        measure.getSegment(0, measure.getLength() * progress, segment, true);
        canvas.drawPath(segment, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only a stroke is drawn, so the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
