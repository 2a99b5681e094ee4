// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;

public class TBLiveSimpleVideoView {
    public TBLiveSimpleVideoView(Context arg0) {}
}
