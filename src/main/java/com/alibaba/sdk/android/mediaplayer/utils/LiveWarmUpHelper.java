// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import android.view.ViewGroup;

public class LiveWarmUpHelper {
    public LiveWarmUpHelper(ViewGroup arg0, String arg1) {}

    public void onDestroy() {}
}
