/*
 * Shared singleton executor that runs cache work on a fixed pool of eight threads and acts as its
 * own thread factory. execute and submit both forward to the pool; submit ignores the returned
 * Future.
 */
package movie.taobao.com.videocache.manager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoThreadPoolManager implements Executor,ThreadFactory {

    private static final class Holder {
        private static final VideoThreadPoolManager instance = new VideoThreadPoolManager();
    }

    private final AtomicInteger mCount = new AtomicInteger(1);
    ExecutorService executor = Executors.newFixedThreadPool(8, this);


    public static final VideoThreadPoolManager getInstance() {
        return Holder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void submit(Runnable runnable) {
        executor.submit(runnable);
    }


    @Override
    public Thread newThread(Runnable r) {
        // Names threads videocache-1, videocache-2 and so on, since the counter starts at 1.
        return new Thread(r, "videocache-" + mCount.getAndIncrement());
    }
}
