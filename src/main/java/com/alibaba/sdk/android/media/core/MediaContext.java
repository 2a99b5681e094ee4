// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

import android.content.Context;

public class MediaContext {
    public static void doAsyncInitTask(InitMediaCallback arg0) {}
    public static void doSyncInitTask() {}
    public static void init(Context arg0) {}
}
