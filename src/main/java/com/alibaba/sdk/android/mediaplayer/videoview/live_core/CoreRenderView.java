// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

import android.graphics.SurfaceTexture;
import android.view.View;

/**
 * Where a live stream is drawn: a surface texture handed over by Flutter, or a native view.
 */
public class CoreRenderView {
    public SurfaceTexture flutterRenderSurface;
    public View nativeRenderView;
}
