/*
 * Stand-in for the Taopai video recorder (com.taobao.taopai.camera): helpers over a camera's
 * characteristics, written from what their callers use.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraCharacteristics.Key;
import android.hardware.camera2.CameraMetadata;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;

public class Camera2Support {
    /** The first of the wanted values that the camera offers under the key; the first wanted one when it offers none of them. */
    public static int findFirst(CameraCharacteristicSet2 chara, Key<int[]> key, int[] wanted) {
        int[] available = chara.get(key);
        if (available != null) {
            for (int w : wanted) {
                for (int a : available) {
                    if (a == w) {
                        return w;
                    }
                }
            }
        }
        return wanted.length > 0 ? wanted[0] : 0;
    }

    public static boolean hasOpticalStabilization(CameraCharacteristics chara) {
        int[] modes = chara.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    return true;
                }
            }
        }
        return false;
    }
}
