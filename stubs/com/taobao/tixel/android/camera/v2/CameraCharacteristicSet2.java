/*
 * Stand-in for the Tixel camera layer (com.taobao.tixel.android.camera.v2): the characteristics of a
 * camera opened through camera2.
 */
package com.taobao.tixel.android.camera.v2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraCharacteristics.Key;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;

public class CameraCharacteristicSet2 extends CameraCharacteristicSet {
    public final String id;
    public final CameraCharacteristics chara;

    public CameraCharacteristicSet2(String id, CameraCharacteristics characteristics) {
        this.id = id;
        this.chara = characteristics;
    }

    public <T> T get(Key<T> key) {
        return chara.get(key);
    }

    @Override
    public int getInteger(int key) {
        switch (key) {
            case KEY_API_LEVEL:
                return 2;
            case KEY_LENS_FACING: {
                Integer facing = chara.get(CameraCharacteristics.LENS_FACING);
                return null != facing ? facing : 0;
            }
            default:
                return 0;
        }
    }
}
