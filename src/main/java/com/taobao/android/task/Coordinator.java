// Written from the program's own callers: the members they use. Tasks run on one shared
// AsyncTaskExecutor pool (the pool of this package that times each task).
package com.taobao.android.task;

import com.taobao.weex.common.WXRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Coordinator {
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final class Holder {
        static final AsyncTaskExecutor POOL = create();

        private static AsyncTaskExecutor create() {
            AsyncTaskExecutor pool = new AsyncTaskExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new AsyncTaskExecutor.AsyncThreadFactory(),
                    new ThreadPoolExecutor.CallerRunsPolicy());
            pool.allowCoreThreadTimeOut(true);
            return pool;
        }
    }

    /** Runs the task in the background. */
    public static void a(Coordinator.TaggedRunnable taggedRunnable) {
        postTask(taggedRunnable);
    }

    /** Runs the task in the background; the priority is not used by this pool. */
    public static void execute(Runnable runnable, int priority) {
        if (runnable != null) {
            Holder.POOL.execute(runnable);
        }
    }

    public static void postTask(Coordinator.TaggedRunnable taggedRunnable) {
        if (taggedRunnable != null) {
            Holder.POOL.execute(taggedRunnable);
        }
    }

    public static class TaggedRunnable implements Runnable {
        private final String name;

        public TaggedRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void run() {}

        public void sendRequest(WXRequest request, Object arg1) {}

        @Override
        public String toString() {
            return name;
        }
    }
}
