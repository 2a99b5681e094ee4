// Stand-in for the outside library com.taobao.android.alimedia.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.util;

public class FaceDataUtil {
    public float[] fromFaceData(Object arg0, float[] arg1, int arg2, int arg3) {
        return null;
    }
}
