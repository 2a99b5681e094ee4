package com.alibaba.intl.android.header.shape;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle drawable of the design-library views: fill and stroke colours by state, and
 * optionally ends rounded to half circles (the corner radius follows half the height).
 */
public class ShapeDrawable extends GradientDrawable {

    private boolean mIsSemicircle;

    public ShapeDrawable() {
        setShape(RECTANGLE);
    }

    public void setSolidData(ColorStateList colors) {
        setColor(colors);
    }

    public void setStrokeData(int width, ColorStateList colors, float dashWidth, float dashGap) {
        setStroke(width, colors, dashWidth, dashGap);
    }

    public void setIsSemicircle(boolean isSemicircle) {
        mIsSemicircle = isSemicircle;
        if (isSemicircle) {
            setCornerRadius(getBounds().height() / 2f);
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (mIsSemicircle) {
            setCornerRadius(r.height() / 2f);
        }
    }
}
