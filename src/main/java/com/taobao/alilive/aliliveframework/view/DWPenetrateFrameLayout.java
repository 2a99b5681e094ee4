/*
 * A FrameLayout built from a context; its destroy method has an empty body, so calling it changes
 * nothing.
 */
package com.taobao.alilive.aliliveframework.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DWPenetrateFrameLayout extends FrameLayout {
    public DWPenetrateFrameLayout(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
