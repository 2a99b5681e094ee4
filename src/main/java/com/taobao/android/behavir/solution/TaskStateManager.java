// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.solution;

import com.taobao.android.behavir.config.BHRTaskConfigBase;

public class TaskStateManager {
    public static void interruptTask(BHRTaskConfigBase taskConfig) {}
}
