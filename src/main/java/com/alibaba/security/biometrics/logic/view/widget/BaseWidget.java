// Written from the program's own callers: the members they use.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BaseWidget {
    public BaseWidget(Context arg0) {}
    public BaseWidget(Context arg0, AttributeSet arg1) {}
    public BaseWidget(Context arg0, AttributeSet arg1, int arg2) {}

    public void applySkin() {}
    public String getSkinParentKey() {
        return null;
    }
    public void initViews() {}
    public void release() {}
}
