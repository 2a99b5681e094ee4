/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.camera;

public class CameraCharacteristicSet {
    public Object getInteger(int p0) {
        return null;
    }
}
