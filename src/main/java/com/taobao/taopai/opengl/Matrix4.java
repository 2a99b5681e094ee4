package com.taobao.taopai.opengl;

/**
 * Column-major 4x4 matrix helpers over float arrays.
 */
public class Matrix4 {
    /**
     * Writes the 4x4 form of the row-major 3x3 matrix src (as android.graphics.Matrix gives it)
     * at dst[dstOffset], in column-major order.
     */
    public static void fromMatrix3T(float[] dst, int dstOffset, float[] src, int srcOffset) {
        // column 0
        dst[dstOffset] = src[srcOffset];
        dst[dstOffset + 1] = src[srcOffset + 3];
        dst[dstOffset + 2] = 0;
        dst[dstOffset + 3] = src[srcOffset + 6];
        // column 1
        dst[dstOffset + 4] = src[srcOffset + 1];
        dst[dstOffset + 5] = src[srcOffset + 4];
        dst[dstOffset + 6] = 0;
        dst[dstOffset + 7] = src[srcOffset + 7];
        // column 2
        dst[dstOffset + 8] = 0;
        dst[dstOffset + 9] = 0;
        dst[dstOffset + 10] = 1;
        dst[dstOffset + 11] = 0;
        // column 3
        dst[dstOffset + 12] = src[srcOffset + 2];
        dst[dstOffset + 13] = src[srcOffset + 5];
        dst[dstOffset + 14] = 0;
        dst[dstOffset + 15] = src[srcOffset + 8];
    }

    /**
     * Writes at m[offset] the matrix that maps the source rectangle (left, top, right, bottom) onto
     * the destination rectangle.
     */
    public static void setRectToRect(float[] m, int offset,
                                     float dl, float dt, float dr, float db,
                                     float sl, float st, float sr, float sb) {
        float sx = (dr - dl) / (sr - sl);
        float sy = (db - dt) / (sb - st);
        for (int i = 0; i < 16; i++) {
            m[offset + i] = 0;
        }
        m[offset] = sx;
        m[offset + 5] = sy;
        m[offset + 10] = 1;
        m[offset + 12] = dl - sl * sx;
        m[offset + 13] = dt - st * sy;
        m[offset + 15] = 1;
    }
}
