/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.view;

public class SurfaceSupport {
    /** The degrees of a display rotation (Surface.ROTATION_0 to ROTATION_270). */
    public static int getRotationDegrees(int rotation) {
        switch (rotation) {
            case android.view.Surface.ROTATION_90:
                return 90;
            case android.view.Surface.ROTATION_180:
                return 180;
            case android.view.Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
