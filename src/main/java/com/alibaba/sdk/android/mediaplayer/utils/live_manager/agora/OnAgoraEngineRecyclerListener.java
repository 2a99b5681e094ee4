// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.agora;

public interface OnAgoraEngineRecyclerListener {
    void onEngineRecycled();
}
