// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.gl;

public class GLRect {
    protected void disableDrawData() {}
    protected void enableDrawData(float[] arg0, float[] arg1) {}
    protected String getFragmentShaderCode() {
        return null;
    }
    protected String getVertexShaderCode() {
        return null;
    }
    public GLShape setupShaderProgram() {
        return null;
    }
}
