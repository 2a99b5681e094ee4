// Stand-in for the outside library com.taobao.android.behavir (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir;

import com.taobao.android.behavix.task.ComputerCallback;
import java.util.Map;

public class PythonExecutor {
    public static void run(String arg0, Map<String, Object> arg1, boolean arg2, ComputerCallback arg3, int arg4) {}
}
