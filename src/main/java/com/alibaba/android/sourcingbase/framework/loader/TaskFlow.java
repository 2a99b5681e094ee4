/*
 * A composite task that runs as one unit in the startup graph, with a start anchor task at its
 * head and a finish anchor task at its tail. start stamps the time, switches to state 1 and starts
 * the start anchor. The start anchor's start listener then notifies the flow's listeners that the
 * flow has started. When the finish anchor finishes, onTaskFlowFinish switches to state 2,
 * notifies the listeners, reports the elapsed time to the monitor and recycles the flow.
 * Successors added to the flow are attached to the finish anchor, not to the flow itself.
 */
package com.alibaba.android.sourcingbase.framework.loader;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Description:
 * TaskFlow
 * 由一组任务组成的任务流，首尾各有一个锚定任务
 */
public class TaskFlow extends Task {
    /**
     * Tasks added through addTask; within this class the list is only checked by isEmptyTaskFlow
     * and emptied by recycle.
     */
    private List<Task> mTaskList;
    private List<OnTaskFlowExecuteListener> mExecuteListeners;

    private AnchorTask mStartAnchorTask;    // 锚定任务，开始时通知任务流启动
    private AnchorTask mFinishAnchorTask;   // 锚定任务，通知任务流完成。
    /**
     * Set from elapsedRealtime in start and subtracted in onTaskFlowFinish to get the flow's
     * duration.
     */
    private long mTaskFlowStartTime;

    // 任务流的起始锚定任务
    public AnchorTask getStartTask() {
        return mStartAnchorTask;
    }

    // 任务流的结束锚定任务
    public AnchorTask getFinishTask() {
        return mFinishAnchorTask;
    }

    /**
     * Both anchors carry the flow's own name, and their listeners are the only path from anchor
     * events to the flow's start and finish callbacks.
     */
    public TaskFlow(String taskFlowName) {
        super(taskFlowName);
        mTaskList = new ArrayList<>();
        mExecuteListeners = new ArrayList<>();


        mStartAnchorTask = new AnchorTask(taskFlowName);
        mStartAnchorTask.setOnTaskStartListener(taskName -> onTaskFlowStart());
        // 结束锚定任务完成时，即任务流完成
        mFinishAnchorTask = new AnchorTask(taskFlowName);
        mFinishAnchorTask.addOnTaskFinishListener(taskName -> onTaskFlowFinish());

    }

    // 为TaskFlow插入下游任务，下游任务挂在结束锚定任务之后
    @Override
    public synchronized void addSuccessor(Task successor) {
        // The flow passes the successor to its finish anchor, so the successor's predecessor is
        // that anchor rather than this TaskFlow.
        mFinishAnchorTask.addSuccessor(successor);
    }

    /**
     * 增加一个任务
     * @param task 任务
     */
    public void addTask(Task task) {
        // Any exception thrown by the add is caught and ignored, leaving the list as it was.
        try {
            mTaskList.add(task);
        } catch (Exception e) {
        }
    }

    /**
     * 增加一个任务流监听器
     * @param listener 任务流监听器
     */
    public void addOnTaskFlowExecuteListener(OnTaskFlowExecuteListener listener) {
        mExecuteListeners.add(listener);
    }

    public boolean isEmptyTaskFlow() {
        return mTaskList.isEmpty();
    }

    /**
     * Only flows named GROUP_BUSINESS or GROUP_BASE block startup; for example, a flow named
     * GROUP_BUSINESS_ASYNC returns false.
     */
    @Override
    public boolean isBlockStartup() {
        return GROUP_BUSINESS.equals(mName) || GROUP_BASE.equals(mName);
    }

    /**
     * 业务任务流依赖基础任务流，其它非基础任务流依赖业务任务流
     */
    @Override
    public String[] getPredecessorTaskNames() {
        // For example, GROUP_BUSINESS gets {GROUP_BASE}, GROUP_BASE falls through to the
        // superclass default, and any other name such as GROUP_BUSINESS_ASYNC gets
        // {GROUP_BUSINESS}, giving the chain base, then business, then the rest.
        if(GROUP_BUSINESS.equals(mName)){
            return new String[]{
                    GROUP_BASE
            };
        }else if(!GROUP_BASE.equals(mName)){
            return new String[]{
                    GROUP_BUSINESS
            };
        }
        return super.getPredecessorTaskNames();
    }



    /**
     * The flow has no work of its own; progress happens through the anchors.
     */
    @Override
    public void run() {
        // do nothing
    }

    @Override
    public boolean canTracing() {
        return false;
    }

    @Override
    public void notifyFinished(Handler handler, ExecutorService executor) {
        super.notifyFinished(handler, executor);
    }

    /**
     * Listeners are cleared here, so callbacks stop once the flow has recycled itself at the end
     * of onTaskFlowFinish.
     */
    @Override
    public void recycle() {
        super.recycle();
        mExecuteListeners.clear();
        mTaskList.clear();
    }

    /**
     * The time must be stamped before the start anchor starts, because the anchor's listener can
     * lead on to the finish path, which reads mTaskFlowStartTime.
     */
    @Override
    public void start(Handler handler, ExecutorService executor) {
        mTaskFlowStartTime = SystemClock.elapsedRealtime();
        switchState(1);
        mStartAnchorTask.start(handler, executor);
    }

    /**
     * Listeners are notified before recycle, because recycle clears mExecuteListeners. The cost is
     * measured after the listeners return, so time spent in them is counted.
     */
    private void onTaskFlowFinish() {
        switchState(2);
        if (mExecuteListeners != null && !mExecuteListeners.isEmpty()) {
            for (OnTaskFlowExecuteListener l: mExecuteListeners) {
                l.onTaskFlowFinish(mName);
            }
        }

        long taskFlowConsumeTime = SystemClock.elapsedRealtime() - mTaskFlowStartTime;
        if (mTaskMonitor != null && !TextUtils.isEmpty(mName)) {
            mTaskMonitor.recordTaskFlowFinish(mName, taskFlowConsumeTime);
        }

        // 通知任务流完成后进行回收
        recycle();
    }

    /**
     * Forwards a single task's completion to every listener; no caller appears in this class.
     */
    public void onTaskFinish(String taskName) {
        if (mExecuteListeners != null && !mExecuteListeners.isEmpty()) {
            for (OnTaskFlowExecuteListener l: mExecuteListeners) {
                l.onTaskFinish(taskName);
            }
        }
    }

    /**
     * Listeners receive isBlockStartup so they can tell the base and business flows apart from
     * non-blocking ones.
     */
    private void onTaskFlowStart() {
        mTaskMonitor.recordTaskFlowStart(mName);
        if (mExecuteListeners != null && !mExecuteListeners.isEmpty()) {
            for (OnTaskFlowExecuteListener l: mExecuteListeners) {
                l.onTaskFlowStart(mName, isBlockStartup());
            }
        }
    }

    public interface OnTaskFlowExecuteListener {
        // onTaskFlowStart()会在起始锚定任务启动时触发
        void onTaskFlowStart(String taskFlowName, boolean isBlockStartup);
        // taskFlowFinish()的执行，代表当前任务流的所有任务已经完成
        void onTaskFlowFinish(String taskFlowName);

        void onTaskFinish(String taskName);
    }

    /**
     * An empty marker task. It has no timing and no tracing, and it always reports "AnchorFlow" as
     * its flow name, whatever name it was built with.
     */
    public static class AnchorTask extends Task {
        public AnchorTask(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Do nothing
        }

        @Override
        public boolean needTiming() {
            return false;
        }

        @Override
        public boolean canTracing() {
            return false;
        }

        @Override
        public String getTaskFlowName() {
            // The fixed name is returned no matter which flow owns the anchor.
            return "AnchorFlow";
        }
    }

}
