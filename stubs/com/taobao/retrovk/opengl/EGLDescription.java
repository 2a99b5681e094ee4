/*
 * Stand-in for the RetroVK graphics library (com.taobao.retrovk.opengl): what an EGL display reports
 * about itself.
 */
package com.taobao.retrovk.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;

public class EGLDescription {
    public String vendor;
    public String version;
    public String clientApis;
    public String extensions;

    public static EGLDescription fromDisplay(EGLDisplay display) {
        EGLDescription d = new EGLDescription();
        d.vendor = EGL14.eglQueryString(display, EGL14.EGL_VENDOR);
        d.version = EGL14.eglQueryString(display, EGL14.EGL_VERSION);
        d.clientApis = EGL14.eglQueryString(display, EGL14.EGL_CLIENT_APIS);
        d.extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        return d;
    }
}
