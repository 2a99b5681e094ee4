package com.taobao.taopai.business.media;

import android.view.View;
import com.taobao.taopai.business.edit.CompositorBridge;

public class ShiftSpeedManager {
    private Object mSpeedLevel;

    public ShiftSpeedManager(View p0, CompositorBridge p1) {
    }

    public void show() {
    }

    public void setSpeedLevel(Object p0) {
        this.mSpeedLevel = p0;
    }
}
