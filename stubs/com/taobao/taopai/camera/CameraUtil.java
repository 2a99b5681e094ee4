/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.camera;

public class CameraUtil {
    public int getDisplayOrientation(int p0, int p1, int p2) {
        return 0;
    }

    public int getPreviewBufferOrientation(int p0, int p1) {
        return 0;
    }
}
