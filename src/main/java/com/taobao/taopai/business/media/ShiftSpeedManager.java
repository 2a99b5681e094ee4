/*
 * Keeps the last speed level passed in. The constructor ignores its view and bridge, and show has
 * an empty body.
 */
package com.taobao.taopai.business.media;

import android.view.View;
import com.taobao.taopai.business.edit.CompositorBridge;

public class ShiftSpeedManager {
    private Object mSpeedLevel;

    public ShiftSpeedManager(View view, CompositorBridge compositorBridge) {
    }

    public void show() {
    }

    public void setSpeedLevel(Object speedLevel) {
        this.mSpeedLevel = speedLevel;
    }
}
