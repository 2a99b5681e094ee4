/*
 * Clips an AppCompatImageView to a rounded-rectangle outline whose radius is set together with
 * each image. The outline provider reads mRadius each time the outline is queried, and setRadius
 * invalidates the outline so a new radius takes effect.
 */
package com.alibaba.intl.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image clipped to rounded corners. A radius of half the size or more
 * (callers pass Integer.MAX_VALUE) makes the image round.
 */
public class RoundImageView extends AppCompatImageView {

    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                // The radius is capped at half the shorter side and floored at zero. A 100x60 view
                // with radius Integer.MAX_VALUE gets 30, a pill shape; an 80x80 view gets 40, a
                // circle; a negative radius gives square corners.
                float radius = Math.min(mRadius, Math.min(w, h) / 2f);
                outline.setRoundRect(0, 0, w, h, Math.max(radius, 0f));
            }
        });
        // Without clipping to the outline, the outline would only shape the shadow, not the drawn
        // image.
        setClipToOutline(true);
    }

    public void setRoundImage(Bitmap bitmap, float radius) {
        setRadius(radius);
        setImageBitmap(bitmap);
    }

    public void setRoundImage(Drawable drawable, float radius) {
        setRadius(radius);
        setImageDrawable(drawable);
    }

    private void setRadius(float radius) {
        mRadius = radius;
        invalidateOutline();
    }
}
