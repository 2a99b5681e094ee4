/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.graphics;

import android.view.TextureView;

public class TextureViewSurfaceHolder {
    public TextureViewSurfaceHolder(TextureView p0) {
    }

    public void setFixedSize(Object p0, Object p1) {
    }
}
