/*
 * Two independent fluent builders: ShapeBuilder configures one GradientDrawable in place, while
 * CircularProgressBuilder only records values that a RingDrawable reads on every draw. Setters
 * return the builder so calls chain, and into() ends a chain by setting the view's background; a
 * null view is ignored.
 */
package com.alibaba.hermes.im.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds view backgrounds in code: a rounded rectangle with fill and border (create), or a ring
 * that shows progress (circularProgress). into() sets the result as the view's background.
 */
public class ShapeBuilder {

    /**
     * One drawable per builder, so calling into() on several views gives them all the same
     * instance.
     */
    private final GradientDrawable drawable = new GradientDrawable();

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public static CircularProgressBuilder circularProgress() {
        return new CircularProgressBuilder();
    }

    public ShapeBuilder cornerRadius(float radiusPx) {
        drawable.setCornerRadius(radiusPx);
        return this;
    }

    public ShapeBuilder solidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public ShapeBuilder stroke(int widthPx, int color) {
        drawable.setStroke(widthPx, color);
        return this;
    }

    public void into(View view) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * A ring: a track in one colour and, over it, an arc from the top, clockwise, for progress/max
     * of the circle, shaded from the first to the second progress colour. Colours without alpha
     * are taken as opaque.
     */
    public static class CircularProgressBuilder {
        private int trackColor;
        private int startColor;
        private int endColor;
        private float strokeWidth;
        /**
         * Progress is divided by max; with the defaults 100 and 0 no arc is drawn, only the track.
         */
        private float max = 100f;
        private float progress;

        public CircularProgressBuilder trackColor(int color) {
            this.trackColor = opaque(color);
            return this;
        }

        public CircularProgressBuilder progressColors(int start, int end) {
            this.startColor = opaque(start);
            this.endColor = opaque(end);
            return this;
        }

        public CircularProgressBuilder strokeWidth(float widthPx) {
            this.strokeWidth = widthPx;
            return this;
        }

        public CircularProgressBuilder max(float max) {
            this.max = max;
            return this;
        }

        public CircularProgressBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        private static int opaque(int color) {
            // Treats a zero alpha byte as absent, e.g. 0x00FF0000 becomes 0xFFFF0000, so a fully
            // transparent colour can't be given.
            return (color >>> 24) == 0 ? color | 0xFF000000 : color;
        }

        public void into(View view) {
            if (view != null) {
                // The drawable keeps a reference to this builder, not a copy, so later setter
                // calls show up on its next draw.
                view.setBackground(new RingDrawable(this));
            }
        }
    }

    private static class RingDrawable extends Drawable {
        private final CircularProgressBuilder spec;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        RingDrawable(CircularProgressBuilder spec) {
            this.spec = spec;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // The oval is the largest centred square in the bounds, pulled in by half the stroke
            // so the stroke stays inside; e.g. bounds 100x80 with stroke 10 give an oval from
            // (15,5) to (85,75).
            float inset = spec.strokeWidth / 2f;
            oval.set(getBounds());
            float size = Math.min(oval.width(), oval.height());
            oval.set(oval.centerX() - size / 2f + inset, oval.centerY() - size / 2f + inset,
                    oval.centerX() + size / 2f - inset, oval.centerY() + size / 2f - inset);
            paint.setStrokeWidth(spec.strokeWidth);
            // Clears the gradient a previous draw left on the shared paint before the track is
            // painted in its flat colour.
            paint.setShader(null);
            paint.setColor(spec.trackColor);
            canvas.drawArc(oval, 0, 360, false, paint);
            // The ratio is clamped to 0..1 and is 0 when max is not positive; e.g. progress 30 of
            // 100 gives 0.3, an arc of 108 degrees.
            float fraction = spec.max > 0 ? Math.max(0f, Math.min(1f, spec.progress / spec.max)) : 0f;
            if (fraction > 0) {
                SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(),
                        new int[]{spec.startColor, spec.endColor}, new float[]{0f, fraction});
                canvas.save();
                // Arc and sweep both start at the 3 o'clock angle; rotating by -90 degrees about
                // the centre moves both starts to the top.
                canvas.rotate(-90f, oval.centerX(), oval.centerY());
                paint.setShader(gradient);
                canvas.drawArc(oval, 0, 360f * fraction, false, paint);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
