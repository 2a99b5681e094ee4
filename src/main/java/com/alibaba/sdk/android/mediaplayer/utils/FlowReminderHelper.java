// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

import android.content.Context;

public class FlowReminderHelper {
    public static void start(Context arg0) {}
}
