package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

public class SurfaceOutputExtension {
    private SurfaceHolder mSurfaceHolder;

    public void setSurfaceHolder(SurfaceHolder p0) {
        this.mSurfaceHolder = p0;
    }
}
