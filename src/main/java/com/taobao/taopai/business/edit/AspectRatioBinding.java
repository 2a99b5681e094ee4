package com.taobao.taopai.business.edit;

import android.view.View;

public class AspectRatioBinding {
    private Object mAspectRatio;
    private int mGravity;

    public AspectRatioBinding(View p0) {
    }

    public void setGravity(int p0) {
        this.mGravity = p0;
    }

    public boolean getAspectRatio() {
        return false;
    }

    public View getView() {
        return null;
    }

    public void setAspectRatio(Object p0) {
        this.mAspectRatio = p0;
    }
}
