// Stand-in for the outside library com.taobao.android.alimedia.filter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.filter;

public class ICaptureFilter {
    private Object textureMatrix;

    public ICaptureFilter() {}

    public void destroy() {}
    public int getTextureId() {
        return 0;
    }
    public void init() {}
    public void onDraw(int arg0, Object arg1) {}
    public void onSizeChange(int arg0, int arg1) {}
    public void setTextureMatrix(Object arg0) { this.textureMatrix = arg0; }
    public void updateKeyPoints(Object arg0) {}
}
