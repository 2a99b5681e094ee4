// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

import java.util.HashMap;

public interface LiveComplexListener {
    HashMap<String, String> getExtraInfo();
    default void setBindCorePlayerLoseRunnable(Runnable arg0) {}
}
