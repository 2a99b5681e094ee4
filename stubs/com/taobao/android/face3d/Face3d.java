// Stand-in for the outside library com.taobao.android.face3d (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.face3d;

public class Face3d {
    public static void estimateHeadPose(Object arg0, Object arg1, int arg2, float[] arg3) {}
    public static void initialize() {}
}
