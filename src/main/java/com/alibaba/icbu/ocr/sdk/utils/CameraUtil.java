package com.alibaba.icbu.ocr.sdk.utils;

import android.app.Activity;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Orientation helpers of the card camera.
 */
public class CameraUtil {

    /**
     * How far past a 45-degree boundary the device must turn before the rounded orientation
     * changes, so that it does not flip back and forth at the boundary.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    private CameraUtil() {
    }

    /**
     * Rounds a sensor orientation to 0, 90, 180 or 270, keeping the previous value until the
     * device has turned clearly past the boundary.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean change;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            change = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            change = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (change) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * The rotation of the activity's display in degrees.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
