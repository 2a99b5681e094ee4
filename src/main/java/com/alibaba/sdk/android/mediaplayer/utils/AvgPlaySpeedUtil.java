// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.PlaySpeed;

public class AvgPlaySpeedUtil {
    public float getAvgPlaySpeed() {
        return 0f;
    }
    public void markPlaySpeed(PlaySpeed arg0) {}
}
