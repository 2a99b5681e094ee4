/*
 * Runs work on the video cache's thread pool and delivers the result to the main thread. execute
 * registers a keyed task in a static map shared by every task, and the pool thread removes that
 * entry in a finally block before it posts the result. Cancellation sets a volatile flag and may
 * interrupt the worker thread. If the flag is set before the work starts, doInBackground is
 * skipped, and the main-thread callback picks onCancelled or onPostExecute by the flag at delivery
 * time.
 */
package movie.taobao.com.videocache.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import movie.taobao.com.videocache.manager.VideoThreadPoolManager;

/**
 * A background task of the video cache: doInBackground runs on the cache's thread pool and
 * onPostExecute (or onCancelled) on the main thread. A task given a key can be cancelled by
 * that key while it runs.
 */
public abstract class VideoAsyncTask<Params, Progress, Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<VideoUniqueId, Map<String, VideoAsyncTask<?, ?, ?>>> RUNNING = new HashMap<>();

    /**
     * Every task gets the default id, and ids with equal names are equal, so all tasks share one
     * group in RUNNING, where two tasks with the same key replace each other.
     */
    private final VideoUniqueId groupId = new VideoUniqueId();
    private String taskKey;
    private volatile boolean cancelledFlag;
    /**
     * Clearing this under workerLock keeps cancel from interrupting the pool thread once the task
     * has released it.
     */
    private volatile Thread worker;
    private final Object workerLock = new Object();

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public void setTaskKey(String key) {
        this.taskKey = key;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public final boolean isCancelled() {
        return cancelledFlag;
    }

    /** Cancels the task; subclasses may do more and call cancel(true). */
    public void cancel() {
        cancel(true);
    }

    /** Marks the task cancelled, and interrupts it when asked; answers whether it was running. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // This only means the task was not already cancelled, so a task that has finished still
        // answers true on its first cancel.
        boolean wasRunning = !cancelledFlag;
        cancelledFlag = true;
        synchronized (workerLock) {
            Thread thread = worker;
            if (mayInterruptIfRunning && thread != null) {
                thread.interrupt();
            }
        }
        return wasRunning;
    }

    @SafeVarargs
    public final VideoAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // The task is registered before it is submitted, so cancelTask can reach a queued task,
        // whose flag then makes the pool thread skip doInBackground.
        register(this);
        VideoThreadPoolManager.getInstance().execute(() -> {
            worker = Thread.currentThread();
            Result result = null;
            try {
                if (!cancelledFlag) {
                    result = doInBackground(params);
                }
            } finally {
                synchronized (workerLock) {
                    worker = null;
                }
                // This sits in finally so that an exception thrown by doInBackground still removes
                // the entry; that exception then skips the main-thread post.
                unregister(this);
            }
            final Result finalResult = result;
            MAIN.post(() -> {
                // The flag is read on the main thread, so a cancel that lands after doInBackground
                // returned still drops the result and calls onCancelled.
                if (cancelledFlag) {
                    onCancelled();
                } else {
                    onPostExecute(finalResult);
                }
            });
        });
        return this;
    }

    /** Cancels the running task of the group that has the key, if any. */
    public static void cancelTask(VideoUniqueId groupId, String key) {
        VideoAsyncTask<?, ?, ?> task;
        synchronized (RUNNING) {
            Map<String, VideoAsyncTask<?, ?, ?>> tasks = RUNNING.get(groupId);
            // A null key or an unknown group finds nothing, and cancel() is called outside the
            // lock, so an overriding cancel never runs while RUNNING is held.
            task = tasks == null || key == null ? null : tasks.get(key);
        }
        if (task != null) {
            task.cancel();
        }
    }

    private static void register(VideoAsyncTask<?, ?, ?> task) {
        // Unkeyed tasks are never tracked, so cancelTask cannot reach them.
        if (task.taskKey == null) {
            return;
        }
        synchronized (RUNNING) {
            Map<String, VideoAsyncTask<?, ?, ?>> tasks = RUNNING.get(task.groupId);
            if (tasks == null) {
                tasks = new HashMap<>();
                RUNNING.put(task.groupId, tasks);
            }
            tasks.put(task.taskKey, task);
        }
    }

    private static void unregister(VideoAsyncTask<?, ?, ?> task) {
        if (task.taskKey == null) {
            return;
        }
        synchronized (RUNNING) {
            Map<String, VideoAsyncTask<?, ?, ?>> tasks = RUNNING.get(task.groupId);
            // The entry is removed only if it is still this task, so a newer task registered under
            // the same key stays cancellable.
            if (tasks != null && tasks.get(task.taskKey) == task) {
                tasks.remove(task.taskKey);
            }
        }
    }
}
