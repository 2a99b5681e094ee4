/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.view;

import android.graphics.Canvas;

public class CLipRadiusHandler {
    public boolean isUseClipOutLine() {
        return false;
    }

    public void beforeDispatchDraw(Object p0, Canvas p1) {
    }

    public void afterDispatchDraw(Object p0, Canvas p1) {
    }
}
