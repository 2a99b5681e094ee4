// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.gl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface Renderer {
    boolean onDrawFrame(GL10 arg0);
    void onSurfaceChanged(GL10 arg0, int arg1, int arg2);
    void onSurfaceCreated(GL10 arg0, EGLConfig arg1);
    void onSurfaceDestroyed();
}
