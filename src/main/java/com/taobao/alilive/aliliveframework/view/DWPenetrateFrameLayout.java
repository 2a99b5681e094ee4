package com.taobao.alilive.aliliveframework.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

public class DWPenetrateFrameLayout {
    private Object mOnClickListener;
    private int mVisibility;

    public DWPenetrateFrameLayout(Context p0) {
    }

    public Object setOnClickListener(Object p0) {
        this.mOnClickListener = p0;
        return null;
    }

    public void addView(View p0, LayoutParams p1) {
    }

    public void setVisibility(int p0) {
        this.mVisibility = p0;
    }

    public void destroy() {
    }
}
