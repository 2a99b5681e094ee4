package com.taobao.avplayer;

import com.taobao.mediaplay.common.IVideoNetworkListener;

/**
 * The app's source of video data: it fetches the play configuration of the context's video and
 * reports it to the listener, and names the current tracking step.
 */
public interface IICBUVideoSourceAdapter {

    void queryVideoConfigData(DWContext dWContext, IVideoNetworkListener listener);

    int getTrakStep();
}
