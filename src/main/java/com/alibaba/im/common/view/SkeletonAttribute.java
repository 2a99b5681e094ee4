/*
 * Holds the settings a `SkeletonLayout` reads: whether the skeleton shows, its highlight and
 * background colors, the sweep duration and the corners of the rectangle it covers. Every value is
 * mutable through a plain getter and setter.
 */
package com.alibaba.im.common.view;

import android.graphics.Color;

/**
 * What a SkeletonLayout draws: whether the skeleton shows, its colors, the length of one sweep of
 * the highlight, and the rectangle it covers.
 */
public class SkeletonAttribute {
    /**
     * Opaque white, used for the highlight band until `setColorHighLight` replaces it.
     */
    public static final int DEFAULT_COLOR_HIGHLIGHT_GRADIENT = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_COLOR_BACKGROUND_VIEWS = Color.parseColor("#F2F3F7");

    /**
     * True by default, so a new skeleton shows until this is turned off.
     */
    private boolean showSkeleton = true;
    private int colorHighLight = DEFAULT_COLOR_HIGHLIGHT_GRADIENT;
    private int colorBackgroundViews = DEFAULT_COLOR_BACKGROUND_VIEWS;
    /**
     * Length of one sweep of the highlight; 2000 until it is set.
     */
    private int animationDuration = 2000;
    /**
     * The rectangle's corners are (x1, y1) and (x2, y2); all four are 0 until set.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public boolean isShowSkeleton() {
        return showSkeleton;
    }

    public void setShowSkeleton(boolean showSkeleton) {
        this.showSkeleton = showSkeleton;
    }

    public int getColorHighLight() {
        return colorHighLight;
    }

    public void setColorHighLight(int colorHighLight) {
        this.colorHighLight = colorHighLight;
    }

    public int getColorBackgroundViews() {
        return colorBackgroundViews;
    }

    public void setColorBackgroundViews(int colorBackgroundViews) {
        this.colorBackgroundViews = colorBackgroundViews;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }
}
