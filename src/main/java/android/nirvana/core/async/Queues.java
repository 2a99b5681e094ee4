/*
 * Hands out three thread pools (default, database and network), each paired with an AsyncQueue
 * built on it, plus one shared SyncQueue. Each getter returns the override installed by the
 * matching setter, or else the holder's built-in pool or queue. Java initializes a holder class
 * only on first access, so a built-in pool is created only if it is asked for while no override is
 * set. A setter changes later calls only; executors and queues fetched earlier stay as they were.
 */
package android.nirvana.core.async;

import android.nirvana.core.async.internal.BoundedPriorityQueue;
import android.nirvana.core.async.internal.PriorityThreadPoolExecutor;
import android.nirvana.core.async.queue.AsyncQueue;
import android.nirvana.core.async.queue.SyncQueue;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class holds some executors and some queues
 * You could get them by {@link #getDatabaseExecutor()}, {@link #obtainDatabaseQueue()}
 * {@link #getDefaultExecutor()}, {@link #obtainDefaultQueue()}
 * {@link #getNetworkExecutor()}, {@link #obtainNetworkQueue()}
 * {@link #obtainSyncQueue()}
 *
 */
public class Queues {

    /**
     * Replace sDatabaseAdapterExecutor with your own {@link ThreadPoolExecutor}
     *
     * @param executor custom executor
     */
    public static void setDatabaseAdapterExecutor(ThreadPoolExecutor executor) {
        // A null executor is ignored, so an override, once set, can be replaced but never cleared
        // back to the built-in pool.
        if (executor == null) return;
        sDatabaseAdapterExecutor = executor;
        // The queue is rebuilt on the new executor, keeping obtainDatabaseQueue paired with
        // getDatabaseExecutor.
        sDatabaseAdapterQueue = new AsyncQueue(sDatabaseAdapterExecutor);
    }

    /**
     * Replace sDefaultAdapterExecutor with your own {@link ThreadPoolExecutor}
     *
     * @param executor custom executor
     */
    public static void setDefaultAdapterExecutor(ThreadPoolExecutor executor) {
        if (executor == null) return;
        sDefaultAdapterExecutor = executor;
        // Rebuilt with the executor, keeping obtainDefaultQueue paired with getDefaultExecutor.
        sDefaultAdapterQueue = new AsyncQueue(sDefaultAdapterExecutor);
    }

    /**
     * Replace sNetworkAdapterExecutor with your own {@link ThreadPoolExecutor}
     *
     * @param executor custom executor
     */
    public static void setNetworkAdapterExecutor(ThreadPoolExecutor executor) {
        if (executor == null) return;
        sNetworkAdapterExecutor = executor;
        // Same pairing for the network executor and obtainNetworkQueue.
        sNetworkAdapterQueue = new AsyncQueue(sNetworkAdapterExecutor);
    }

    private Queues() {}

    /**
     * 获取数据库的 {@link ThreadPoolExecutor}
     *
     * @return 数据库的 {@link ThreadPoolExecutor}
     */
    public static Executor getDatabaseExecutor() {
        // Only the chosen branch is evaluated, so DatabaseQueueHolder and its pool are not built
        // while an override exists.
        return (sDatabaseAdapterExecutor == null)
               ? DatabaseQueueHolder._THREAD_POOL_EXECUTOR
               : sDatabaseAdapterExecutor;
    }

    /**
     * 获取默认异步队列的 {@link ThreadPoolExecutor}
     *
     * @return 默认异步队列的 {@link ThreadPoolExecutor}
     */
    public static Executor getDefaultExecutor() {
        return (sDefaultAdapterExecutor == null)
               ? DefaultQueueHolder._THREAD_POOL_EXECUTOR
               : sDefaultAdapterExecutor;
    }

    /**
     * 获取网络访问队列的 {@link ThreadPoolExecutor}
     *
     * @return 网络访问队列的 {@link ThreadPoolExecutor}
     */
    public static Executor getNetworkExecutor() {
        return (sNetworkAdapterExecutor == null)
               ? NetworkQueueHolder._THREAD_POOL_EXECUTOR
               : sNetworkAdapterExecutor;
    }

    /* Queues */
    public static Queue obtainDatabaseQueue() {
        // The setter writes both fields together, so a non-null queue here wraps the executor
        // getDatabaseExecutor returns.
        return (sDatabaseAdapterQueue == null)
               ? DatabaseQueueHolder._ASYNC_QUEUE
               : sDatabaseAdapterQueue;
    }

    public static Queue obtainDefaultQueue() {
        return (sDefaultAdapterQueue == null)
               ? DefaultQueueHolder._ASYNC_QUEUE
               : sDefaultAdapterQueue;
    }

    public static Queue obtainNetworkQueue() {
        return (sNetworkAdapterQueue == null)
               ? NetworkQueueHolder._ASYNC_QUEUE
               : sNetworkAdapterQueue;
    }

    /**
     * Unlike the other three, this queue has no setter and is the same SyncQueue instance on every
     * call.
     */
    public static Queue obtainSyncQueue() {
        return SyncQueueHolder._SYNC_QUEUE;
    }

    /**
     * Null until the matching setter runs; each executor field is written only alongside its queue
     * field.
     */
    private static ThreadPoolExecutor sDatabaseAdapterExecutor;
    private static Queue              sDatabaseAdapterQueue;

    private static ThreadPoolExecutor sDefaultAdapterExecutor;
    private static Queue              sDefaultAdapterQueue;

    private static ThreadPoolExecutor sNetworkAdapterExecutor;
    private static Queue              sNetworkAdapterQueue;

    /**
     * This inner class holds the shared {@link SyncQueue}
     */
    public static class SyncQueueHolder {
        private SyncQueueHolder() {
        }

        private static final SyncQueue _SYNC_QUEUE = new SyncQueue();
    }

    /**
     * This inner class holds the queue (default queue)
     */
    public static class DefaultQueueHolder {

        private DefaultQueueHolder() {
        }

        /**
         * Up to 4 core threads; threads above that, up to 64 in all, end after 1 second idle, the
         * keep-alive given below.
         */
        private static final int _CORE_POOL_SIZE = 4;
        private static final int _MAX_POOL_SIZE = 64;

        /**
         * Pending tasks wait in this BoundedPriorityQueue, constructed with 20; the pool's threads
         * take work from it.
         */
        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new BoundedPriorityQueue<>(20);

        /**
         * On rejection, DiscardOldestPolicy polls one task from the work queue, drops it and
         * retries the new one, so queued work is lost instead of an exception being thrown.
         */
        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();

        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            // Counter for thread names, starting at 0: DefaultQueue#0, DefaultQueue#1 and so on.
            AtomicInteger mAtomicInteger = new AtomicInteger();
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "DefaultQueue#" + mAtomicInteger.getAndIncrement()) {
                    @Override
                    public void run() {
                        try {
                            // setThreadPriority acts on the calling thread, so it has to run here
                            // inside the new thread, not in newThread, which runs on the
                            // submitting thread.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Exception e) {
                            // A failure to lower the priority is only printed; the thread still
                            // goes on to run its task.
                            e.printStackTrace();
                        }

                        super.run();
                    }
                };
            }
        };


        /**
         * Static initializers run in text order, so the queue, handler and factory above exist
         * before this pool is built; moving this field above them would pass nulls.
         */
        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(
            "DefaultExecutor",
            _CORE_POOL_SIZE,
            _MAX_POOL_SIZE,
            1L,
            TimeUnit.SECONDS,
            _BLOCKING_QUEUE,
            _THREAD_FACTORY,
            _REJECTED_EXECUTION_HANDLER
        );

        /**
         * Must stay after _THREAD_POOL_EXECUTOR for the same reason; returned when no default
         * override exists.
         */
        static final AsyncQueue _ASYNC_QUEUE =
            new AsyncQueue(_THREAD_POOL_EXECUTOR);
    }

    /**
     * This inner class holds the queue (useful for database operations)
     */
    public static class DatabaseQueueHolder {

        private DatabaseQueueHolder() {
        }

        /**
         * Smaller than the default pool: 2 core threads and at most 8 in all, with the same queue,
         * policy and keep-alive.
         */
        private static final int _CORE_POOL_SIZE = 2;
        private static final int _MAX_POOL_SIZE = 8;

        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE = new BoundedPriorityQueue<>(20);

        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();

        /**
         * Same as the default factory: names DatabaseQueue#0, #1 and so on, and lowers priority on
         * the thread itself.
         */
        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            AtomicInteger mAtomicInteger = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "DatabaseQueue#" + mAtomicInteger.getAndIncrement()) {
                    @Override
                    public void run() {
                        try {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.run();
                    }
                };
            }
        };

        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(
            "DatabaseExecutor",
            _CORE_POOL_SIZE,
            _MAX_POOL_SIZE,
            1L,
            TimeUnit.SECONDS,
            _BLOCKING_QUEUE,
            _THREAD_FACTORY,
            _REJECTED_EXECUTION_HANDLER
        );

        static final AsyncQueue _ASYNC_QUEUE =
            new AsyncQueue(_THREAD_POOL_EXECUTOR);
    }

    /**
     * This inner class holds the queue (network queue)
     */
    public static class NetworkQueueHolder {

        private NetworkQueueHolder() {
        }


        /**
         * 6 core threads, the most of the three pools, and at most 64 in all.
         */
        private static final int _CORE_POOL_SIZE = 6;
        private static final int _MAX_POOL_SIZE = 64;

        private static final BlockingQueue<Runnable> _BLOCKING_QUEUE =
                new BoundedPriorityQueue<>(20);

        private static final RejectedExecutionHandler _REJECTED_EXECUTION_HANDLER =
                new ThreadPoolExecutor.DiscardOldestPolicy();

        /**
         * Unlike the other two factories, this one leaves thread priority unchanged, so network
         * threads keep what they inherit from the creating thread.
         */
        private static final ThreadFactory _THREAD_FACTORY = new ThreadFactory() {
            AtomicInteger mAtomicInteger = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                String name = "NetworkQueue#" + mAtomicInteger.getAndIncrement();
                return new Thread(r, name);
            }
        };

        private static final ThreadPoolExecutor _THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(
            "NetworkExecutor",
            _CORE_POOL_SIZE,
            _MAX_POOL_SIZE,
            1L,
            TimeUnit.SECONDS,
            _BLOCKING_QUEUE,
            _THREAD_FACTORY,
            _REJECTED_EXECUTION_HANDLER
        );

        static final AsyncQueue _ASYNC_QUEUE =
            new AsyncQueue(_THREAD_POOL_EXECUTOR);
    }

}
