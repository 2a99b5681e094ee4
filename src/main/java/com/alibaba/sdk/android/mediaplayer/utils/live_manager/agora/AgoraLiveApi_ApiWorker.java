// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.agora;

import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class AgoraLiveApi_ApiWorker {
    public MtopResponseWrapper refreshToken(String arg0) {
        return null;
    }
}
