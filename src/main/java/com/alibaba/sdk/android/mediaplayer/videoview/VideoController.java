// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

import androidx.lifecycle.LifecycleOwner;

public interface VideoController {
    boolean allowMultiInstance();
    /** Null when the view has no play token. */
    default String getVideoToken() {
        return null;
    }
    boolean isLandscapeScreen();
    void onCreate(LifecycleOwner arg0);
    void onDestroy(LifecycleOwner arg0);
    void onPause(LifecycleOwner arg0);
    void onResume(LifecycleOwner arg0);
    void onStart(LifecycleOwner arg0);
    void onStop(LifecycleOwner arg0);
    void pause();
    void prepare();
    void release();
    void start();
}
