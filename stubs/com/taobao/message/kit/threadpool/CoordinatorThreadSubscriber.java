// Stand-in for the message kit SDK: CoordinatorThreadSubscriber, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

/** Told of each background task: when it is made (on the caller's thread) and just before it runs. */
public interface CoordinatorThreadSubscriber {
    void runnableInit(BaseRunnable runnable);

    void beforeExecute(BaseRunnable runnable);
}
