package com.taobao.taopai.opengl;

public class Matrix4 {
    public static void fromMatrix3T(float[] p0, int p1, float[] p2, int p3) {
    }

    public static Object setRectToRect(float[] p0, int p1, float p2, float p3, Object p4, Object p5, float p6, float p7, Object p8, Object p9) {
        return null;
    }
}
