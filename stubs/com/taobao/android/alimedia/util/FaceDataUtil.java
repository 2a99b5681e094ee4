// Stand-in for the outside library com.taobao.android.alimedia.util (not served by a registry): only the members the program calls, written from its callers.
// No face tracker runs here, so there are no face points to convert: the array given is answered.
package com.taobao.android.alimedia.util;

public class FaceDataUtil {
    public static float[] fromFaceData(Object faceData, float[] faces, int width, int height) {
        return faces;
    }
}
