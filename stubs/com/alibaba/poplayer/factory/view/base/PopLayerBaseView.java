/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.factory.view.base): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.factory.view.base;

import android.view.WindowManager.LayoutParams;

public class PopLayerBaseView {
    private LayoutParams mWindowParams;

    public LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public void setWindowParams(LayoutParams p0) {
        this.mWindowParams = p0;
    }
}
