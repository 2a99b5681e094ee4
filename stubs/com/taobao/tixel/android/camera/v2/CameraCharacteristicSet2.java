/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.camera.v2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.camera.v2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraCharacteristics.Key;

public class CameraCharacteristicSet2 {
    public CameraCharacteristics chara;

    public CameraCharacteristicSet2(String p0, CameraCharacteristics p1) {
    }

    public Object get(Key<Integer> p0) {
        return null;
    }

    public int getInteger(int p0) {
        return 0;
    }
}
