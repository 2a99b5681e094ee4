/*
 * Lazily creates one shared vsync root view renderer on the default GL context and returns it to
 * every caller.
 */
package com.taobao.gpuview.support;

import com.taobao.gpuview.base.gl.GLContextManager;
import com.taobao.gpuview.view.GLVsyncRootViewRenderer;

public final class RendererManager {
    private static GLVsyncRootViewRenderer mInstance;

    public static GLVsyncRootViewRenderer getDefaultRenderer() {
        // Creation is guarded by the class lock, so concurrent first calls create only one
        // renderer.
        synchronized (RendererManager.class) {
            if (mInstance == null) {
                mInstance = new GLVsyncRootViewRenderer(GLContextManager.getDefaultContext());
            }
        }
        return mInstance;
    }
}
