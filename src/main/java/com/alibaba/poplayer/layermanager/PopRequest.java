package com.alibaba.poplayer.layermanager;

import android.view.View;

public class PopRequest {
    public boolean isTableScene() {
        return false;
    }

    public String getPopTraceId() {
        return null;
    }

    public View getLayer() {
        return null;
    }

    public boolean isStatusRemoved() {
        return false;
    }
}
