// Stand-in for the outside library com.taobao.android.alimedia.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.util;

import java.nio.FloatBuffer;

public class GlCoordinateUtil {
    public static FloatBuffer createSquareVtx() {
        return null;
    }
}
