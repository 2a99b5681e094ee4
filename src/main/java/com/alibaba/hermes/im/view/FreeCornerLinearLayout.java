/*
 * Clips the children to a rounded rectangle with a separate radius for each corner, in the same
 * way as the frame layout. The attributes are read from the same FreeCornerFrameLayout styleable,
 * and start and end are swapped under RTL when supportRtl is set. When borderWidth is positive,
 * the same outline is stroked after the children are drawn. The border appears only when at least
 * one radius is non-zero, because the early return also skips it.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class FreeCornerLinearLayout extends LinearLayout {
    Path path = new Path();
    float radiusTopStart;
    float radiusTopEnd;
    float radiusBottomStart;
    float radiusBottomEnd;
    boolean supportRtl;
    /**
     * Created lazily on the first bordered draw, so layouts without a border never allocate it.
     */
    private Paint borderPaint;

    /**
     * Starts at 0, which means no border. It is changed only through setBorderWidth.
     */
    private float borderWidth;

    public FreeCornerLinearLayout(@NonNull Context context) {
        // init is skipped here, so radii stay 0 until setRadius is called.
        super(context);
    }

    public FreeCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FreeCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Shares the frame layout's styleable, so both layouts accept the same XML attribute
        // names.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FreeCornerFrameLayout);
        radiusTopStart = ta.getDimension(R.styleable.FreeCornerFrameLayout_topStartRadius, 0);
        radiusTopEnd = ta.getDimension(R.styleable.FreeCornerFrameLayout_topEndRadius, 0);
        radiusBottomStart = ta.getDimension(R.styleable.FreeCornerFrameLayout_bottomStartRadius, 0);
        radiusBottomEnd = ta.getDimension(R.styleable.FreeCornerFrameLayout_bottomEndRadius, 0);
        supportRtl = ta.getBoolean(R.styleable.FreeCornerFrameLayout_supportsRtl, false);
        ta.recycle();
    }

    private void initBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A fixed color. The width is taken from borderWidth when the paint is created.
            borderPaint.setColor(0xFFDDDDDD);
            borderPaint.setStrokeWidth(borderWidth);
        }
    }
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // The radii are checked before the size, so a view with all-zero radii never reads its
        // width or height here.
        if (radiusTopStart == 0 && radiusTopEnd == 0 && radiusBottomStart == 0 && radiusBottomEnd == 0 ) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        float radiusTopStart = this.radiusTopStart;
        float radiusTopEnd = this.radiusTopEnd;
        float radiusBottomStart = this.radiusBottomStart;
        float radiusBottomEnd = this.radiusBottomEnd;
        // For example, with bottomStart 6 and bottomEnd 0 in RTL, the bottom-right corner becomes
        // rounded instead of the bottom-left.
        if (supportRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            radiusTopStart = this.radiusTopEnd;
            radiusTopEnd = this.radiusTopStart;
            radiusBottomStart = this.radiusBottomEnd;
            radiusBottomEnd = this.radiusBottomStart;
        }
        path.reset();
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
        // The clip is never restored, so the border drawn below is also clipped to the path.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        if (borderWidth > 0) {
            initBorderPaint();
            // The stroke is centered on the outline, which runs along the view's edges, so only
            // its inner half falls inside the clip. A width of 4px shows as a band of about 2px
            // over the children.
            canvas.drawPath(path, borderPaint);
        }
    }

    public void setBorderWidth(float borderWidth) {
        // Redraws only when the value actually changes.
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            invalidate();
        }
    }

    /**
     * The arguments go clockwise from top-start. A redraw is requested on every call.
     */
    public void setRadius(float topStart, float topEnd, float bottomEnd, float bottomStart) {
        radiusTopStart = topStart;
        radiusTopEnd = topEnd;
        radiusBottomEnd = bottomEnd;
        radiusBottomStart = bottomStart;
        invalidate();
    }

}
