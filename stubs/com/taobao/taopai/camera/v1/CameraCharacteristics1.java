/*
 * Stand-in for the Taopai camera layer (com.taobao.taopai.camera.v1): the characteristics of a camera
 * opened through the first camera API.
 */
package com.taobao.taopai.camera.v1;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;

public class CameraCharacteristics1 extends CameraCharacteristicSet {
    public int id;
    public int lensFacing;
    public boolean canDisableShutterSound;
    public int sensorOrientation;
    /** The camera parameters flattened as "key=value;key=value". */
    public String flattened;

    @Override
    public int getInteger(int key) {
        switch (key) {
            case KEY_API_LEVEL:
                return 1;
            case KEY_LENS_FACING:
                return lensFacing;
            default:
                return 0;
        }
    }
}
