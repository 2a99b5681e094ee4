// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.gl;

public class GLMVPMatrix {
    public void adjustViewPort(int arg0, int arg1) {}
    public Object getMVPMatrixFloatArray() {
        return null;
    }
}
