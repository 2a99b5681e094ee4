// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

public interface OnCoreReleaseListener {
    void onCoreRelease();
}
