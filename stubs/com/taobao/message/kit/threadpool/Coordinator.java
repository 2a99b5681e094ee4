// Stand-in for the message kit SDK: Coordinator, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the message kit's background tasks on a small pool of daemon threads. */
public class Coordinator {
    private static final List<CoordinatorThreadSubscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "MessageKit-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    public static void doBackGroundTask(BaseRunnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void addThreadSubscriber(CoordinatorThreadSubscriber subscriber) {
        if (subscriber != null && !SUBSCRIBERS.contains(subscriber)) {
            SUBSCRIBERS.add(subscriber);
        }
    }

    static void notifyRunnableInit(BaseRunnable runnable) {
        for (CoordinatorThreadSubscriber subscriber : SUBSCRIBERS) {
            subscriber.runnableInit(runnable);
        }
    }

    static void notifyBeforeExecute(BaseRunnable runnable) {
        for (CoordinatorThreadSubscriber subscriber : SUBSCRIBERS) {
            subscriber.beforeExecute(runnable);
        }
    }
}
