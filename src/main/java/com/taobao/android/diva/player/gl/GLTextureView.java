// Written from the program's own callers: the members they use.
package com.taobao.android.diva.player.gl;

import android.content.Context;
import android.util.AttributeSet;

public class GLTextureView {
    public GLTextureView(Context arg0) {}
    public GLTextureView(Context arg0, AttributeSet arg1) {}
    public GLTextureView(Context arg0, AttributeSet arg1, int arg2) {}
}
