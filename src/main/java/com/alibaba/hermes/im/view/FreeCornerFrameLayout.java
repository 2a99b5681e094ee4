/*
 * Clips the children to a rounded rectangle whose four corners each have their own radius. The
 * radii come from XML attributes or from setRadius. When supportRtl is set and the layout runs
 * right to left, the start and end radii are swapped. Only dispatchDraw clips, so the view's own
 * background is drawn unclipped.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class FreeCornerFrameLayout extends FrameLayout {
    /**
     * Reused across draws and rebuilt from scratch in each dispatchDraw call, so no path is
     * allocated per frame.
     */
    Path path = new Path();
    float radiusTopStart;
    float radiusTopEnd;
    float radiusBottomStart;
    float radiusBottomEnd;
    boolean supportRtl;

    public FreeCornerFrameLayout(@NonNull Context context) {
        // This constructor skips init, so all radii stay 0, and children draw unclipped until
        // setRadius is called.
        super(context);
    }

    public FreeCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FreeCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Any attribute that is missing reads as radius 0 and no RTL support. The array is
        // recycled once it has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FreeCornerFrameLayout);
        radiusTopStart = ta.getDimension(R.styleable.FreeCornerFrameLayout_topStartRadius, 0);
        radiusTopEnd = ta.getDimension(R.styleable.FreeCornerFrameLayout_topEndRadius, 0);
        radiusBottomStart = ta.getDimension(R.styleable.FreeCornerFrameLayout_bottomStartRadius, 0);
        radiusBottomEnd = ta.getDimension(R.styleable.FreeCornerFrameLayout_bottomEndRadius, 0);
        supportRtl = ta.getBoolean(R.styleable.FreeCornerFrameLayout_supportsRtl, false);
        ta.recycle();
    }
    @Override
    public void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The && operators bind before ||, so drawing skips the clip when all four radii are zero,
        // or when the width or height is zero.
        if (radiusTopStart == 0 && radiusTopEnd == 0 && radiusBottomStart == 0 && radiusBottomEnd == 0 || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        float radiusTopStart = this.radiusTopStart;
        float radiusTopEnd = this.radiusTopEnd;
        float radiusBottomStart = this.radiusBottomStart;
        float radiusBottomEnd = this.radiusBottomEnd;
        // The path is always built from the left edge. For example, with topStart 8 and topEnd 0
        // in RTL, the top-right corner gets 8 and the top-left gets 0.
        if (supportRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            radiusTopStart = this.radiusTopEnd;
            radiusTopEnd = this.radiusTopStart;
            radiusBottomStart = this.radiusBottomEnd;
            radiusBottomEnd = this.radiusBottomStart;
        }
        path.reset();
        // The path is traced clockwise, starting on the left edge at (0, r). Each corner arc uses
        // a square oval of side 2r tucked into its corner. For example, at w=100 with topEnd 10,
        // the oval is (80,0,100,20), swept from -90° to 0°.
        path.moveTo(0, radiusTopStart);
        RectF topStartArea = new RectF(0, 0, radiusTopStart * 2, radiusTopStart * 2);
        path.arcTo(topStartArea, 180, 90);
        path.lineTo(w - radiusTopEnd, 0);
        RectF topEndArea = new RectF(w - radiusTopEnd * 2, 0, w, radiusTopEnd * 2);
        path.arcTo(topEndArea, -90, 90);
        path.lineTo(w, h - radiusBottomEnd);
        RectF bottomEndArea = new RectF(w - radiusBottomEnd * 2, h - radiusBottomEnd * 2, w, h);
        path.arcTo(bottomEndArea, 0, 90);
        path.lineTo(radiusBottomStart, h);
        RectF bottomStartArea = new RectF(0, h - radiusBottomStart * 2, radiusBottomStart * 2, h);
        path.arcTo(bottomStartArea, 90, 90);
        path.close();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    /**
     * The parameters run clockwise from top-start, unlike the field order. supportRtl is left
     * unchanged.
     */
    public void setRadius(float topStart, float topEnd, float bottomEnd, float bottomStart) {
        radiusTopStart = topStart;
        radiusTopEnd = topEnd;
        radiusBottomEnd = bottomEnd;
        radiusBottomStart = bottomStart;
        invalidate();
    }
}
