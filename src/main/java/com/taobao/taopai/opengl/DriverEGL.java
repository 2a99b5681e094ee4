package com.taobao.taopai.opengl;

import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class DriverEGL {
    public EGLDisplay display;

    public Object getDescription() {
        return null;
    }

    public void destroySurface(EGLSurface p0) {
    }
}
