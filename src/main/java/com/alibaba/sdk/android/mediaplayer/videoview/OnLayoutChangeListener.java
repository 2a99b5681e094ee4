// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.view.View;

public interface OnLayoutChangeListener {
    default void doTriggerVideoViewSizeChanged(int arg0, int arg1, int arg2, int arg3) {}
    void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8);
}
