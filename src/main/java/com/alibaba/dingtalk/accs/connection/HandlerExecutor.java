/*
 * Runs posted tasks in order on one background looper thread, creating or recreating that thread
 * whenever it is missing or no longer alive. The thread's Handler exists only once its looper is
 * prepared, so tasks posted before then are held in a buffer. The thread's preparation callback
 * drains that buffer under the same object lock that posting uses. Delayed tasks are wrapped in
 * DelayTask, kept in a priority queue ordered by due time so they can be cancelled, and posted
 * with the original runnable as the message token. Exit quits the looper, or, if it is not ready
 * yet, sets a flag that the preparation callback checks.
 */
package com.alibaba.dingtalk.accs.connection;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 该IO线程使用handler执行任务
 * 主要是为了保证任务的执行顺序，与message里的顺序一致
 */
public class HandlerExecutor extends IOExecutor {

    /**
     * Set when exit is requested before a Handler exists. onLooperPrepared reads it and quits
     * instead of running buffered tasks.
     */
    private boolean isQuite = false;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Holds tasks posted before the Handler is ready. It is guarded by this object's lock and
     * emptied once the Handler is created.
     */
    private List<Runnable> runnableBuffer;
    private String executorName;
    private PriorityBlockingQueue<DelayTask> messageQueue;

    public HandlerExecutor(String name) {
        this.executorName = name;
        createHandler(name);
    }

    /**
     * 默认的名字
     */
    public HandlerExecutor() {
        this("dt-accs-worker");
    }

    @Override
    protected void doPost(Runnable task) {

        // Ensures a live thread before every post. The second check inside the lock is needed
        // because onLooperPrepared sets the Handler and drains the buffer under that lock; a task
        // added after the drain would otherwise never run.
        createHandler(executorName);
        if (handler != null) {
            handler.post(task);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.post(task);
                } else {
                    if (runnableBuffer == null) {
                        runnableBuffer = new ArrayList<Runnable>();
                    }
                    runnableBuffer.add(task);
                }
            }
        }
    }

    @Override
    protected void doPostDelay(Runnable task, long delayMillis) {

        createHandler(executorName);
        if (messageQueue == null) {
            synchronized (this) {
                if (messageQueue == null) {
                    messageQueue = new PriorityBlockingQueue<DelayTask>(10, new Comparator<DelayTask>() {
                        @Override
                        public int compare(DelayTask task, DelayTask t1) {
                            return (int)(task.executeTime-t1.executeTime);
                        }
                    });
                }
            }
        }
        // The wrapper stores a wall-clock due time, which is used to recompute the remaining delay
        // if the task has to wait in the buffer.
        DelayTask t = new DelayTask(task,delayMillis, task.getClass().getName());
        messageQueue.add(t);
        if (handler != null) {
            // The original runnable is the message token, which lets remove() cancel the message
            // through removeCallbacksAndMessages(task).
            handler.postAtTime(t,task,SystemClock.uptimeMillis()+delayMillis);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.postAtTime(t,task,SystemClock.uptimeMillis()+delayMillis);
                } else {
                    if (runnableBuffer == null) {
                        runnableBuffer = new ArrayList<Runnable>();
                    }
                    runnableBuffer.add(t);
                }
            }
        }
    }

    @Override
    protected void doExit() {
        synchronized (this) {
            if (handler != null) {
                handler.getLooper().quit();
            } else {
                isQuite = true;
            }
        }
    }

    @Override
    protected void doShutdown() {
        doExit();
    }

    /**
     * 停止指定的任务
     * @param task
     */
    @Override
    public void remove(Runnable task) {
        PriorityBlockingQueue<DelayTask> queue = messageQueue;
        if(queue == null) {
            return;
        }
        try {
            // The queue's iterator is weakly consistent, so removing matching entries during the
            // loop does not throw.
            Iterator<DelayTask> it = queue.iterator();
            while (it.hasNext()) {
                DelayTask t = it.next();
                if (t.task == task) {
                    messageQueue.remove(t);
                    if(handler == null && runnableBuffer != null) {
                        synchronized (this) {
                            runnableBuffer.remove(t);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(task);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(task);
                } else if (runnableBuffer != null) {
                    runnableBuffer.remove(task);
                }
            }
        }
    }

    private synchronized void createHandler(String name) {

        if (handlerThread == null || !handlerThread.isAlive()) {

            try {
                if(handlerThread != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            handler = null;
            handlerThread = new HandlerThread(name) {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    synchronized (HandlerExecutor.this) {

                        if (isQuite) {
                            // 如果isQuite==true， 说明外部使用者调用了shutdown或者exit方法
                            getLooper().quit();
                            return;
                        }

                        handler = new Handler(getLooper());
                        if (runnableBuffer == null) {
                            return;
                        }

                        for (Runnable task : runnableBuffer) {
                            if(task instanceof DelayTask) {
                                // Buffered delayed tasks are reposted with the delay that is left.
                                // For example, a task posted at wall time 1000 with a 500 ms delay
                                // has executeTime 1500; if the looper is ready at 1200, it is
                                // posted 300 ms after the current uptime.
                                handler.postAtTime(task,((DelayTask) task).task,SystemClock.uptimeMillis() + ((DelayTask) task).executeTime-System.currentTimeMillis());
                            } else {
                                handler.post(task);
                            }
                        }
                        runnableBuffer.clear();
                    }
                }
            };
            handlerThread.start();
        }
    }

    class DelayTask implements Runnable {
        private long executeTime;
        private Runnable task;
        private String name;
        private boolean isExecuted = false;
        public DelayTask(Runnable task1, long executeTime,String name){
            // Turns the relative delay into an absolute wall-clock time, which also orders the
            // priority queue.
            this.executeTime = executeTime + System.currentTimeMillis();
            task = task1;
            this.name = name;
        }

        @Override
        public void run() {
            try {
                // Once a task has started, dropping it from the queue means remove() no longer
                // finds it.
                messageQueue.remove(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The flag makes each wrapper run its task at most once, even if it was posted more
            // than once.
            if(isExecuted) {
                return;
            }
            isExecuted = true;
            if(task != null){
                task.run();
            }

        }
        public String name(){
            return name;
        }
    }
}
