package com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge;

import android.graphics.Rect;

/**
 * A side of the crop window. Each side holds its own coordinate in the crop overlay's view
 * coordinates: x for LEFT and RIGHT, y for TOP and BOTTOM. The sides are enum constants, so there
 * is one crop window in the process, shared by every overlay.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The shortest a side of the crop window may be, in pixels. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    /** The widest and the tallest the crop window may be, in pixels. No limit unless set. */
    public static int mMaxWidth = Integer.MAX_VALUE;
    public static int mMaxHieght = Integer.MAX_VALUE;

    private float mCoordinate;

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    /** Width of the crop window, RIGHT minus LEFT. */
    public static float getWidth() {
        return RIGHT.mCoordinate - LEFT.mCoordinate;
    }

    /** Height of the crop window, BOTTOM minus TOP. */
    public static float getHeight() {
        return BOTTOM.mCoordinate - TOP.mCoordinate;
    }

    /**
     * Moves this side to the finger at (x, y). The side stays inside imageRect and snaps onto its
     * border when it comes within snapRadius of it. The window keeps at least MIN_CROP_LENGTH_PX
     * and at most mMaxWidth by mMaxHieght; the opposite side does not move.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius) {
        float c;
        switch (this) {
            case LEFT:
                c = x - imageRect.left < snapRadius ? imageRect.left : x;
                c = Math.min(c, RIGHT.mCoordinate - MIN_CROP_LENGTH_PX);
                mCoordinate = Math.max(c, RIGHT.mCoordinate - mMaxWidth);
                break;
            case RIGHT:
                c = imageRect.right - x < snapRadius ? imageRect.right : x;
                c = Math.max(c, LEFT.mCoordinate + MIN_CROP_LENGTH_PX);
                mCoordinate = Math.min(c, LEFT.mCoordinate + mMaxWidth);
                break;
            case TOP:
                c = y - imageRect.top < snapRadius ? imageRect.top : y;
                c = Math.min(c, BOTTOM.mCoordinate - MIN_CROP_LENGTH_PX);
                mCoordinate = Math.max(c, BOTTOM.mCoordinate - mMaxHieght);
                break;
            case BOTTOM:
                c = imageRect.bottom - y < snapRadius ? imageRect.bottom : y;
                c = Math.max(c, TOP.mCoordinate + MIN_CROP_LENGTH_PX);
                mCoordinate = Math.min(c, TOP.mCoordinate + mMaxHieght);
                break;
        }
    }
}
