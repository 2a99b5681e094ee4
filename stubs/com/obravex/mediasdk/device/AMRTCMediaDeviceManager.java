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

    /** Index of the first front camera, else 0; -1 when the device has no camera. */
    public static int getDefaultCameraIndex(Context context) {
        if (context == null) {
            return -1;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return -1;
        }
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return -1;
            }
            for (int i = 0; i < ids.length; i++) {
                Integer facing = manager.getCameraCharacteristics(ids[i]).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return i;
                }
            }
            return 0;
        } catch (CameraAccessException | RuntimeException e) {
            return -1;
        }
    }
}
