/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera): orientation helpers of a
 * camera, written from what their callers use. Facing is the camera2 lens facing (0 front, 1 back);
 * angles are in degrees.
 */
package com.taobao.taopai.camera;

public class CameraUtil {
    /** How far the preview turns to show upright on a display turned by displayRotation. */
    public static int getDisplayOrientation(int sensorOrientation, int facing, int displayRotation) {
        if (facing == 0) {
            int result = (sensorOrientation + displayRotation) % 360;
            return (360 - result) % 360;
        }
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    /** The orientation of the preview buffer: a front camera's picture is mirrored, so it turns the other way. */
    public static int getPreviewBufferOrientation(int facing, int displayOrientation) {
        return facing == 0 ? (360 - displayOrientation) % 360 : displayOrientation;
    }
}
