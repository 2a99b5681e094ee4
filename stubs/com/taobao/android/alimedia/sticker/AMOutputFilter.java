// Stand-in for the outside library com.taobao.android.alimedia.sticker (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.sticker;

import java.nio.FloatBuffer;

public class AMOutputFilter {
    public void activeFramebuffer(int arg0, int arg1, int arg2) {}
    public void destroy() {}
    public void init() {}
    public void onDraw(Object arg0, FloatBuffer arg1) {}
    public void onSizeChange(int arg0, int arg1) {}
    public void setColorBuffer(int arg0, int arg1, int arg2) {}
}
