/*
 * Stand-in for the RetroVK graphics library (com.taobao.retrovk.opengl): what a GL ES context reports
 * about itself, read from the context once it is current.
 */
package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

public class GraphicsDeviceDescription {
    public String vendor;
    public String renderer;
    public String version;
    public int versionMajor;
    public int versionMinor;
    public String extensions;

    public boolean hasFenceSyncES3() {
        return versionMajor >= 3;
    }

    public boolean hasExtension(String name) {
        return null != extensions && (" " + extensions + " ").contains(" " + name + " ");
    }

    /** Reads the description of the GL ES context current on the calling thread. */
    public static GraphicsDeviceDescription fromCurrentContext() {
        GraphicsDeviceDescription d = new GraphicsDeviceDescription();
        d.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        d.renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        d.version = GLES20.glGetString(GLES20.GL_VERSION);
        d.extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        // "OpenGL ES 3.2 ..." gives major 3, minor 2
        if (null != d.version) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)").matcher(d.version);
            if (m.find()) {
                d.versionMajor = Integer.parseInt(m.group(1));
                d.versionMinor = Integer.parseInt(m.group(2));
            }
        }
        return d;
    }
}
