/*
 * Measuring works out the radius from the child count and the arc span, sizes the view to that
 * circle plus one child, and forces every child to the same square size. Layout then puts each
 * child's centre at fromDegrees plus one step per index on that radius, or at the view's centre
 * when collapsed. setArc, setChildSize and switchState each request a new layout.
 */
package com.alibaba.intl.android.bombanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on an arc (from fromDegrees to toDegrees, 0 pointing right, clockwise)
 * around its centre; the radius grows with the number of children so that they don't overlap.
 * Collapsed, every child sits at the centre.
 */
public class ArcLayout extends ViewGroup {

    /**
     * Converted with the screen density in computeRadius, so the arc never gets tighter than this
     * on any screen.
     */
    private static final int MIN_RADIUS_DP = 100;

    /**
     * With 0 pointing right and y growing downward, the default arc runs from straight up (270) to
     * pointing right (360).
     */
    private float mFromDegrees = 270f;
    private float mToDegrees = 360f;
    private int mChildSize;
    private int mChildPadding;
    private int mRadius;
    /**
     * Starts expanded, so children are placed on the arc until switchState(false) is called.
     */
    private boolean mExpanded = true;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 44dp rounded to the nearest pixel; at density 2.75 that is 121 px, and the 5dp padding
        // below gives 14 px.
        mChildSize = (int) (44 * density + 0.5f);
        mChildPadding = (int) (5 * density + 0.5f);
    }

    public void setArc(float fromDegrees, float toDegrees) {
        // The exact float comparison skips a relayout only when both ends are unchanged.
        if (mFromDegrees == fromDegrees && mToDegrees == toDegrees) {
            return;
        }
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        requestLayout();
    }

    public int getChildSize() {
        return mChildSize;
    }

    public void setChildSize(int size) {
        // Negative sizes are ignored.
        if (mChildSize == size || size < 0) {
            return;
        }
        mChildSize = size;
        requestLayout();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Expands or collapses the children; a collapsed layout keeps them hidden at its centre.
     */
    public void switchState(boolean expanded) {
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        requestLayout();
    }

    private int computeRadius(int childCount) {
        int minRadius = (int) (MIN_RADIUS_DP * getResources().getDisplayMetrics().density);
        if (childCount < 2) {
            return minRadius;
        }
        // Angle between neighbouring children in radians; the absolute value makes a reversed arc
        // give the same radius.
        double perDegrees = Math.toRadians(Math.abs(mToDegrees - mFromDegrees) / (childCount - 1));
        // Zero when both ends of the arc are equal, so every child shares one angle and the
        // minimum radius is used.
        if (perDegrees <= 0) {
            return minRadius;
        }
        // Neighbours at radius r are 2r·sin(θ/2) apart; setting that to child size plus padding
        // gives r. Example: 5 children over 90° gives θ=22.5°, and (121+14)/2=67 in integer
        // division, so 67/sin(11.25°)≈343 px, above the 275 px minimum at density 2.75.
        int radius = (int) ((mChildSize + mChildPadding) / 2 / Math.sin(perDegrees / 2));
        return Math.max(radius, minRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mRadius = computeRadius(getChildCount());
        // Diameter plus one child and padding on both sides, so children at the rim stay inside;
        // with the example above that is 2·343+121+28=835 px.
        int size = 2 * mRadius + mChildSize + mChildPadding * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int count = getChildCount();
        // Signed, unlike in computeRadius, so an arc with fromDegrees above toDegrees is walked
        // counter-clockwise; a single child sits at fromDegrees.
        float perDegrees = count > 1 ? (mToDegrees - mFromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int x = centerX;
            int y = centerY;
            if (mExpanded) {
                double radians = Math.toRadians(mFromDegrees + perDegrees * i);
                // Screen y grows downward, so rising angles move clockwise.
                x = (int) (centerX + mRadius * Math.cos(radians));
                y = (int) (centerY + mRadius * Math.sin(radians));
            }
            // Offsets by half the child size so that (x, y) is the child's centre.
            int half = mChildSize / 2;
            child.layout(x - half, y - half, x - half + mChildSize, y - half + mChildSize);
        }
    }
}
