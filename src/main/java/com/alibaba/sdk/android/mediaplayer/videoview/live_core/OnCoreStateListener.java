// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

public interface OnCoreStateListener {
    void onBindLoseRunnable();
    void onCoreRelease();
    void onLoadingChanged(boolean arg0);
    void onRenderedFirstFrame(int arg0, int arg1);
    void onVideoError(String arg0, String arg1);
    void onVideoSizeChanged(int arg0, int arg1);
}
