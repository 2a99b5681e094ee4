package android.taobao.threadpool2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A group of background work that runs at most "simul" tasks at once; the rest wait in order.
 */
public class ThreadPage {
    private final int mPriority;
    private final ThreadPoolExecutor mExecutor;

    /**
     * @param priority the priority of the group's threads, 1 (lowest) to 10
     */
    public ThreadPage(int priority) {
        mPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread thread = new Thread(r, "ThreadPage");
            thread.setPriority(mPriority);
            return thread;
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** How many of the group's tasks may run at the same time. */
    public void setSimulTask(int count) {
        int size = Math.max(1, count);
        if (size >= mExecutor.getCorePoolSize()) {
            mExecutor.setMaximumPoolSize(size);
            mExecutor.setCorePoolSize(size);
        } else {
            mExecutor.setCorePoolSize(size);
            mExecutor.setMaximumPoolSize(size);
        }
    }

    /**
     * Queues the task; priority orders nothing here beyond the order of arrival.
     */
    public void execute(Runnable task, int priority) {
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(task);
        }
    }

    /** Stops taking tasks; those already queued still run. */
    public void destroy() {
        mExecutor.shutdown();
    }
}
