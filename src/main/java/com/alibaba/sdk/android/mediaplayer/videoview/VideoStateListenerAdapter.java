// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

public class VideoStateListenerAdapter implements VideoStateListener {
    public void onLoadingChanged(boolean arg0) {}
    public void onRenderedFirstFrame(int arg0, int arg1) {}
    public void onVideoError(String arg0, String arg1) {}
    public void onVideoPause() {}
    public void onVideoPlay() {}
    public void onVideoSizeChanged(int arg0, int arg1) {}
    public void onVideoStart() {}
}
