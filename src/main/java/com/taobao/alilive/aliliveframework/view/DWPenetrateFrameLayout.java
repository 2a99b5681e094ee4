package com.taobao.alilive.aliliveframework.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DWPenetrateFrameLayout extends FrameLayout {
    public DWPenetrateFrameLayout(Context p0) {
        super(p0);
    }

    public void destroy() {
    }
}
