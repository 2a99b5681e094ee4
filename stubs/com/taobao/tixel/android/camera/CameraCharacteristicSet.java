/*
 * Stand-in for the Tixel camera layer (com.taobao.tixel.android.camera): the characteristics of the
 * active camera as integers by key; key 2 is the camera API level in use (1 or 2),
 * key 3 the lens facing.
 */
package com.taobao.tixel.android.camera;

public abstract class CameraCharacteristicSet {
    public static final int KEY_API_LEVEL = 2;
    public static final int KEY_LENS_FACING = 3;

    public abstract int getInteger(int key);
}
