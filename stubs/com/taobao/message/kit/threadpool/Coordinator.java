// Stand-in for the message kit SDK: Coordinator, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

public class Coordinator {
    public static void doBackGroundTask(com.taobao.message.kit.threadpool.BaseRunnable arg0) {}
}
