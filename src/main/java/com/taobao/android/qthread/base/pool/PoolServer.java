/*
 * Wraps a PoolExecutor under a name and forwards its lifecycle events to a caller-supplied
 * CallBack. Each event is logged with the current queue and wrapped in a Debug exec trace. The
 * executor reports through LocalExecuteCallBack, which holds this server and calls its private
 * event methods. Those calls run on the worker thread that ran the task. Size changes are applied
 * to the executor first and then traced with the live counts.
 */
package com.taobao.android.qthread.base.pool;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PoolServer {

    /** 任务池回调函数 */
    public interface CallBack {
        void beforeExecute(SubmitTask task);
        void onException(SubmitTask task, ThreadPoolError error);
        void onDone(SubmitTask task);
        void onCanceled(SubmitTask task);
    }

    /**
     * Adapter from executor events to this server; execute is ignored, so CallBack gets no
     * hand-off event.
     */
    public static class LocalExecuteCallBack implements PoolExecutor.IExecuteCallBack {

        private PoolServer server;

        public LocalExecuteCallBack(PoolServer server){
            this.server = server;
        }

        @Override
        public void before(SubmitTask task) {
            server.beforeExecute(task);
        }

        @Override
        public void execute(SubmitTask task) {
        }

        @Override
        public void exception(SubmitTask task, ThreadPoolError error) {
            server.onException(task,error);
        }

        @Override
        public void post(SubmitTask task) {
            server.onDone(task);
        }

        @Override
        public void cancel(SubmitTask task) {
            server.onCanceled(task);
        }
    }

    protected PoolExecutor executor; // 线程池对象

    private CallBack callback; // 线程池执行回调函数

    private String name;

    public PoolServer(String name, int initSize, int maxSize, long keepLiveTime, TimeUnit timeUnit,
                      BlockingQueue<Runnable> workQueue, ThreadFactory factory, RejectedExecutionHandler rejectHandler, CallBack callback) {
        this.callback = callback;
        this.name = name;
        executor = new PoolExecutor(initSize, maxSize, keepLiveTime, timeUnit, workQueue, factory, rejectHandler,new LocalExecuteCallBack(this));
        Debug.objNewTrace(PoolServer.class.getSimpleName());
        // The initial trace records zero active threads and zero completed tasks.
        Debug.poolTrace(name,initSize,maxSize,0,0L);
    }

    private void beforeExecute(SubmitTask task){
        // Concatenating getQueue() logs the waiting Runnables through their toString.
        TaskLogger.d("PoolServer", "PoolServer -- beforeExecute "+executor.getQueue());
        Debug.execTraceBegin("PoolServer-- beforeExecute");
        callback.beforeExecute(task);
        Debug.execTraceEnd();
    }

    private void onCanceled(SubmitTask task){
        TaskLogger.d("PoolServer", "PoolServer -- onCanceled "+executor.getQueue());
        Debug.execTraceBegin("PoolServer-- onCanceled");
        callback.onCanceled(task);
        Debug.execTraceEnd();
    }

    private void onDone(SubmitTask task){
        TaskLogger.d("PoolServer", "PoolServer -- onDone "+executor.getQueue());
        Debug.execTraceBegin("PoolServer-- onDone");
        callback.onDone(task);
        Debug.execTraceEnd();
    }

    private void onException(SubmitTask task, ThreadPoolError error){
        TaskLogger.d("PoolServer", "PoolServer -- onException "+executor.getQueue());
        Debug.execTraceBegin("PoolServer-- onException");
        callback.onException(task,error);
        Debug.execTraceEnd();
    }

    /** 提交一个任务 */
    public Future<?> postTask(SubmitTask task) {
        TaskLogger.d("PoolServer", "PoolServer -- postTask  "+name+"  "+task);
        // Returns the task itself as the Future, because PoolExecutor.newTaskFor does not wrap it.
        return executor.submit(task);
    }

    /** 动态修改线程池  核心线程数数目  */
    public void setCorePoolSize(int coreSize) {
        // ThreadPoolExecutor rejects an invalid size with IllegalArgumentException, and in that
        // case no trace is written.
        executor.setCorePoolSize(coreSize);
        Debug.poolTrace(getName(),getCorePoolSize(),getMaximumPoolSize(),getActiveCount(),getCompletedTaskCount());
    }

    /** 动态修改线程池 最大线程数  */
    public void setMaximumPoolSize(int maxSize) {
        // ThreadPoolExecutor rejects a value below 1 or below the core size with
        // IllegalArgumentException. Threads above a lowered maximum end once they are idle.
        executor.setMaximumPoolSize(maxSize);
        Debug.poolTrace(getName(),getCorePoolSize(),getMaximumPoolSize(),getActiveCount(),getCompletedTaskCount());
    }

    /** 当前活动的线程数 */
    public int getActiveCount() {
        // The count is an approximation taken from the executor at call time.
        return executor.getActiveCount();
    }

    /** 累积已经完成的任务 */
    public long getCompletedTaskCount() {
        return executor.getCompletedTaskCount();
    }

    /** 核心线程数  */
    public int getCorePoolSize() {
        return executor.getCorePoolSize();
    }

    /** 最大线程数 */
    public int getMaximumPoolSize() {
        return executor.getMaximumPoolSize();
    }

    public String getName(){
        return name;
    }

    /**
     * Counts only tasks waiting in the queue, not the ones already running.
     */
    public int getQueueSize(){
        return executor.getQueue().size();
    }
}
