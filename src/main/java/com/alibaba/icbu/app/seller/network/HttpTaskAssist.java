/*
 * Tracks tasks submitted to an executor so that they can be cancelled together. runTask queues a
 * task and starts it on the pool with this object as its finish callback, and onTaskFinish removes
 * it from the queue again. cancelTasks cancels every task still queued, and close also shuts the
 * pool down when this object created it.
 */
package com.alibaba.icbu.app.seller.network;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HttpTaskAssist implements AsyncHttpTask.TaskCallback {
    private final ExecutorService threadPool;
    private final boolean shouldShutdownThreadPool;
    private final ConcurrentLinkedQueue<AsyncHttpTask> taskQueue;

    public HttpTaskAssist(){
        // Only this constructor marks the pool as owned, so close shuts it down; a pool passed in
        // by the caller is left running.
        this(getDefaultThreadPool(), true);
    }

    public HttpTaskAssist(ExecutorService threadPool){
        this(threadPool, false);
    }

    private HttpTaskAssist(ExecutorService threadPool, boolean shouldShutdownThreadPool) {
        this.threadPool = threadPool;
        this.shouldShutdownThreadPool = shouldShutdownThreadPool;
        this.taskQueue = new ConcurrentLinkedQueue<AsyncHttpTask>();
    }

    public static ExecutorService getDefaultThreadPool(){
        return new ThreadPoolExecutor(0, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private int count = 0;
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "HttpTaskAssist, count" + count++);
                    }
                }
        );
    }

    public void runTask(AsyncHttpTask task){
        if(task != null){
            // The task is queued before it starts, so its finish callback cannot try to remove it
            // before it has been added.
            taskQueue.add(task);
            task.doTask(threadPool, this);
        }
    }

    public void close(){
        cancelTasks(true);
        if(shouldShutdownThreadPool){
            threadPool.shutdownNow();
        }
    }

    public void cancelTasks(boolean allowInterruptOnRunning) {
        for (AsyncHttpTask asyncHttpTask : taskQueue) {
            asyncHttpTask.cancel(allowInterruptOnRunning);
        }
    }

    @Override
    public void onTaskFinish(AsyncHttpTask task) {
        // Called from the task's finally block, so the task leaves the queue whether its work
        // returned normally or threw.
        taskQueue.remove(task);
    }
}
