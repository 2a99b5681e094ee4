/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.util;

import android.hardware.camera2.CameraCharacteristics;
import java.util.Set;

public class ArraySupport {
    public static Object toIntArray(Set<Integer> p0) {
        return null;
    }

    public static Object toArray(int[] p0, Object p1, Object p2, CameraCharacteristics p3) {
        return null;
    }
}
