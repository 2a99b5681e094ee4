/*
 * Unpacks an ARGB int into four floats in 0..1, e.g. 0x80FF0000 gives a≈0.502, r=1, g=0, b=0.
 */
package com.taobao.gpuview.base.gl;

public final class Color {

    public float r;
    public float g;
    public float b;
    public float a;

    public Color(int argb) {
        update(argb);
    }

    public void update(int argb) {
        // Masking with 0xFF discards the sign bits that the arithmetic shift copies in for alpha
        // values of 0x80 and above.
        this.a = ((argb >> 24) & 0xFF) / 255f;
        this.r = ((argb >> 16) & 0xFF) / 255f;
        this.g = ((argb >> 8) & 0xFF) / 255f;
        this.b = (argb & 0xFF) / 255f;
    }


}
