/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.camera): the capture parameters of a
 * camera, read and set by key; written from what its callers use.
 */
package com.taobao.tixel.api.android.camera;

public interface CaptureParameterSet {
    int getInteger(int key);

    /** Whether the camera took the value. */
    boolean setInteger(int key, int value);
}
