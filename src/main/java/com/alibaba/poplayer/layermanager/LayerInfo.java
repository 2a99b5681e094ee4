package com.alibaba.poplayer.layermanager;

import android.view.View;

public class LayerInfo {
    public boolean getCurrentPopRequest() {
        return false;
    }

    public boolean getLevel() {
        return false;
    }

    public boolean isEmbedHanging() {
        return false;
    }

    public View getLastPopRequestView() {
        return null;
    }

    public void cleanLastPopRequestView() {
    }
}
