// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoStatusLayout extends FrameLayout {
    private int status;

    public CoStatusLayout(Context arg0) { super(arg0); }
    public CoStatusLayout(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void hide() {}
    public void setStatus(int arg0) { this.status = arg0; }
    public void setStatus(int arg0, Integer arg1, Integer arg2) {}
    public void show() {}
}
