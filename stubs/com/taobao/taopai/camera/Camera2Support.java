/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraCharacteristics.Key;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;

public class Camera2Support {
    public Object findFirst(CameraCharacteristicSet2 p0, Key<int[]> p1, int[] p2) {
        return null;
    }

    public boolean hasOpticalStabilization(CameraCharacteristics p0) {
        return false;
    }
}
