// Stand-in for the message kit SDK: BaseRunnable, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

public class BaseRunnable {
    public void execute() {}
}
