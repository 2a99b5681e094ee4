// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

public class AMProcessImageData {
    public Object cameraMatrix;
    public Object display;
    public Object faces;
    public Object floatBuffer;
    public int previewImgH;
    public int previewImgW;
    public int textureId;
}
