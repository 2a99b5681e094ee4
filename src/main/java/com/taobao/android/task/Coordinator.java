// Written from the program's own callers: the members they use.
package com.taobao.android.task;

import com.taobao.weex.common.WXRequest;

public class Coordinator {
    public static void a(Coordinator.TaggedRunnable arg0) {}
    public static void execute(Runnable arg0, int arg1) {}
    public static void postTask(Coordinator.TaggedRunnable arg0) {}

    public static class TaggedRunnable {
        public TaggedRunnable(String arg0) {}

        public void run() {}
        public void sendRequest(WXRequest arg0, Object arg1) {}
    }
}
