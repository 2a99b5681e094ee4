/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

public interface TextureLayer {
    void setSize(int p0, int p1);
    void setTexture(int p0, int p1, float[] p2);
    void setCameraData(byte[] p0, int p1, int p2, boolean p3);
}
