/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.api;

import android.content.Context;

public class ArtcExternalVideoProcess {
    public ArtcExternalVideoProcess(Context p0) {
    }

    public int onOutputVideoFrame(VideoFrame p0) {
        return 0;
    }

    public static class VideoFrame {
    }
}
