package com.alibaba.intl.android.picture.param;

/**
 * Blur applied to a loaded bitmap: the blur radius, and the factor by which the bitmap is scaled
 * down before blurring.
 */
public class BlurParam {

    public int radius;
    public int sampling;

    public BlurParam(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }
}
