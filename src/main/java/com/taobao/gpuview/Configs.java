/*
 * Compile-time flags read by Log to gate debug output and by EGLGuard to decide whether to install
 * its proxy.
 */
package com.taobao.gpuview;

public class Configs {

    public static final boolean IS_DEBUG = true;
    public static final boolean IS_EGL_DEBUG = false;
}
