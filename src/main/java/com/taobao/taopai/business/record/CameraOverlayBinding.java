package com.taobao.taopai.business.record;

import android.view.View;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.tixel.api.android.camera.CameraClient;

public class CameraOverlayBinding {
    private Object mOverlayListener;

    public CameraOverlayBinding(ICheckParamsAvailable p0, View p1, CameraClient p2) {
    }

    public void interceptTouchEvent(boolean p0) {
    }

    public Object setOverlayListener(Object p0) {
        this.mOverlayListener = p0;
        return null;
    }

    public void focusInCenter() {
    }

    public interface ICameraOverlayListener {
    }
}
