/*
 * Wraps an existing Surface that has a known size, for example an encoder input. The surface
 * counts as valid from construction, and it ends only when destory is called.
 */
package com.taobao.gpuview.support.viewagent;

import android.view.Surface;

import com.taobao.gpuview.base.gl.GLSurfaceAgent;

public final class VideoRecordSurfaceAgent extends GLSurfaceAgent<Surface, Surface> {

    public VideoRecordSurfaceAgent(Surface surface, int width, int height) {
        super(surface);
        doSurfaceValid(surface, width, height);
    }

    @Override
    public Surface getNativeWindow() {
        // The wrapped Surface is both the agent's view and its native window.
        return p_surfaceHolder.get();
    }

    public final void destory() {
        doSurfaceDestroyed();
    }

}
