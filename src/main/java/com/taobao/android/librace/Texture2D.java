// Written from the program's own callers: the members they use.
package com.taobao.android.librace;

import android.graphics.Bitmap;

public class Texture2D {
    public Texture2D(long arg0) {}

    public int getTextureId() {
        return 0;
    }
    public void init(int arg0, int arg1, int arg2, boolean arg3) {}
    public void initWithBitmap(Bitmap arg0) {}
    public void release() {}
    public void updateWithBitmap(Bitmap arg0) {}
}
