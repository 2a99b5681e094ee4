// Stand-in for the outside library com.taobao.android.behavix.task (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.task;

import java.util.Map;

public class ComputerManager {
    public static void runCompute(boolean arg0, String arg1, String arg2, Map<String, Object> arg3, ComputerCallback arg4) {}
}
