/*
 * Draws a horizontal progress bar: a track in the background colour, with its left part, sized by
 * a 0 to 100 percent, in the progress colour. The track follows the bounds or, with a positive
 * scaleY, is a thinner pill centred in them. The filled part is a clip rectangle recomputed
 * whenever the percent or the bounds change. draw() paints the same shape twice, the second time
 * clipped, so the fill keeps the track's rounded ends.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.taobao.codetrack.sdk.util.ReportUtil;

class ProgressDrawable extends Drawable {

    private Paint paint = new Paint();

    private int backgroundColor = Color.GRAY;

    private int progressColor = Color.GREEN;

    private float radius = 0.0f;

    private float percent = 0.0f;

    private Rect progressRect = new Rect();

    private RectF trackRect = new RectF();

    /**
     * Zero or less leaves the track at full height; a new value takes effect only at the next
     * bounds change.
     */
    private float scaleY = -1f;

    static {
        ReportUtil.by(-2082785339);
    }


    public ProgressDrawable(int bgColor, int progressColor) {

        this.backgroundColor = bgColor;
        this.progressColor = progressColor;
    }


    public ProgressDrawable(int bgColor, int progressColor, float radius) {

        this.backgroundColor = bgColor;
        this.progressColor = progressColor;
        this.radius = radius;
    }

    public void setRadius(float radius) {

        this.radius = radius;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Accepts 0 to 100, and anything outside is ignored. The fill is computed against the current
     * track and recomputed when bounds change. Example: a 200 px track at 25 gives 50 px.
     */
    public void setPercent(float percent) {


        if (percent < 0 || percent > 100) {
            return;
        }
        if (this.percent != percent) {

            this.percent = percent;
            updateProgressRect();
            invalidateSelf();
        }

    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        if (scaleY > 0) {
            applyScaleY(bounds);
        } else {
            trackRect.set(bounds);
        }
        updateProgressRect();

    }

    private void updateProgressRect() {
        // Edges are truncated to whole pixels; before any bounds are set the track and the fill
        // are both empty.
        float width = (trackRect.right - trackRect.left) * percent / 100;
        progressRect.set((int) trackRect.left, (int) trackRect.top, (int) (trackRect.left + width), (int) trackRect.bottom);
    }

    private void applyScaleY(Rect bounds) {

        int hegith = bounds.height();

        // Trims equal margins from top and bottom and sets the radius to half the new height.
        // Example: height 40 with scaleY 0.5 gives a 10 px margin on each side, a 20 px track and
        // radius 10.
        int value = (int) ((1.0f - scaleY) * hegith / 2);

        trackRect.set(bounds.left, bounds.top + value, bounds.right, bounds.bottom - value);
        radius = trackRect.height() / 2.0f;
    }

    @Override
    public void draw(Canvas canvas) {

        paint.setColor(backgroundColor);
        canvas.save();

        if (radius > 0) {
            canvas.drawRoundRect(trackRect, radius, radius, paint);
            paint.setColor(progressColor);
            canvas.clipRect(progressRect);
            canvas.drawRoundRect(trackRect, radius, radius, paint);
        } else {
            canvas.drawRect(trackRect, paint);
            paint.setColor(progressColor);
            canvas.clipRect(progressRect);
            canvas.drawRect(trackRect, paint);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        int alpha = paint.getAlpha();
        // Partial alpha reports translucent, and so do rounded corners or a thinned track, which
        // leave parts of the bounds unpainted.
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        } else if (alpha > 0 && alpha < 255) {
            return PixelFormat.TRANSLUCENT;
        } else if (scaleY > 0 || radius > 0) {
            return PixelFormat.TRANSLUCENT;
        } else {
            return PixelFormat.OPAQUE;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

        paint.setColorFilter(cf);
        invalidateSelf();
    }
}
