/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.device;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Looks up the device's cameras through the system camera service. */
public final class AMRTCMediaDeviceManager {
    private AMRTCMediaDeviceManager() {
    }

    /**
     * Camera indexes as {front, back}: the first front-facing and the first back-facing camera.
     * A side the device lacks is -1; with no context or no camera service both are -1.
     */
    public static int[] getDefaultCameraIndex(Context context) {
        int[] result = {-1, -1};
        if (context == null) {
            return result;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return result;
        }
        try {
            String[] ids = manager.getCameraIdList();
            for (int i = 0; i < ids.length; i++) {
                Integer facing = manager.getCameraCharacteristics(ids[i]).get(CameraCharacteristics.LENS_FACING);
                if (facing == null) {
                    continue;
                }
                if (facing == CameraCharacteristics.LENS_FACING_FRONT && result[0] < 0) {
                    result[0] = i;
                } else if (facing == CameraCharacteristics.LENS_FACING_BACK && result[1] < 0) {
                    result[1] = i;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // the camera service failed: report no cameras
        }
        return result;
    }
}
