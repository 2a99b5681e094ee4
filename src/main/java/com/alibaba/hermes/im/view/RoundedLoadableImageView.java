/*
 * Clips the image to a rounded rectangle over the whole view on every draw, and can darken it with
 * a translucent black veil. The veil is drawn inside the same clip, so it has the same rounded
 * corners. A radius of 0 skips clipping altogether. Nothing in this class turns the veil off once
 * setDimOverlay has been called.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * A loadable image clipped to rounded corners (radius in pixels), with an optional dark veil over
 * it.
 */
public class RoundedLoadableImageView extends LoadableImageView {

    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean dimOverlay;

    public RoundedLoadableImageView(Context context) {
        super(context);
    }

    public RoundedLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerRadius(float radiusPx) {
        // A negative radius is stored as 0, which takes the unclipped branch of onDraw.
        this.cornerRadius = Math.max(0f, radiusPx);
        invalidate();
    }

    public void setCornerRadiusPx(int radiusPx) {
        setCornerRadius(radiusPx);
    }

    /** Darkens the image, e.g. to show that it stands for something unavailable. */
    public void setDimOverlay() {
        this.dimOverlay = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            // The clip covers the view's full bounds, not the padded area.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore keep the clip to this draw, so drawing after onDraw is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            if (dimOverlay) {
                // The veil is drawn after the image and before the restore, so it is rounded too.
                canvas.drawColor(DIM_COLOR);
            }
            canvas.restore();
        } else {
            super.onDraw(canvas);
            if (dimOverlay) {
                canvas.drawColor(DIM_COLOR);
            }
        }
    }
}
