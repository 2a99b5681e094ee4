package com.taobao.taopai.media;

/**
 * Geometry shared by the media draw passes.
 */
public class MediaGraphicSupport {
    /**
     * A unit square as a triangle strip of four vertices, each x, y, u, v: (0,0) to (1,1) in
     * position and texture space alike.
     */
    public static float[] newUnitRect() {
        return new float[]{
            0, 0, 0, 0,
            1, 0, 1, 0,
            0, 1, 0, 1,
            1, 1, 1, 1,
        };
    }
}
