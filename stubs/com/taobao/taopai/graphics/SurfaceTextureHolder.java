/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.graphics;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHolder {
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }
}
