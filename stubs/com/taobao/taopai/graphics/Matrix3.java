/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.graphics;

public class Matrix3 {
    public static void setTranslate(int p0, int p1, float[] p2) {
    }

    public static void postRotateZ(float[] p0, int p1, int p2, float p3, float[] p4) {
    }

    public static void postTranslate(float[] p0, int p1, int p2, float[] p3) {
    }
}
