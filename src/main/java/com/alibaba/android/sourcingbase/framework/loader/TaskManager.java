/*
 * Builds the startup task graph for the current process and runs it, blocking the caller if asked.
 * internalStart calls buildTask, which turns each task group in the shared TaskPool into a
 * TaskFlow through one TaskBuilder, puts each flow back into the pool and then joins the flows,
 * linked by their predecessor names, into a root flow named mName. The root flow is started with a
 * main-looper Handler and the default executor. In blocking mode, the caller then waits on
 * sWaitFinishLock for up to three seconds. The lock is released either when the root flow finishes
 * or when a sub-flow that does not block startup begins. When the root flow finishes, totals go to
 * the monitor, the optional listener gets the monitor, and the manager drops its context, its root
 * flow and the pool's tasks.
 */
package com.alibaba.android.sourcingbase.framework.loader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.android.sourcingbase.framework.util.FrameworkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * TaskManager
 */
public class TaskManager {
    private Context mContext;

    /**
     * A zero-length array used only as the monitor object for waiting and notifying between the
     * starting thread and whichever thread ends the startup.
     */
    private final byte[] sWaitFinishLock = new byte[0];
    // 任务调度是否已经结束
    private volatile boolean mIsStartupFinished = false;
    /**
     * Starts as true and is cleared by whichever comes first, a release or the end of the wait. A
     * release that arrives before the wait therefore stops the caller from waiting at all.
     */
    private volatile boolean mIsBlockStartup = true;
    // 启动阻塞主线程超时时间，3s
    private final int STARTUP_TIMEOUT = 3 * 1000;
    // 主Task的名字，默认为ROOT
    private String mName;

    /**
     * One instance is shared with every TaskBuilder built here and is passed to the all-finish
     * listener.
     */
    private TaskMonitor mTaskMonitor;

    // 所有任务完成后的回调，按需使用
    public interface OnAllTaskFinishListener {
        void onFinish(TaskMonitor taskMonitor);
    }


    private OnAllTaskFinishListener mOnAllTaskFinishListener;
    private TaskPool mTaskPool;
    /**
     * Stays null when the pool reports no task flows, and is set back to null by recycle once the
     * root flow finishes.
     */
    private TaskFlow mCurrentProcessRootTaskFlow;
    private boolean mDebugFlag = false;
    /**
     * Taken from the runtime https-hook setting. Through isHook it turns on the check that a
     * task's predecessors belong to its own flow.
     */
    private boolean mHookFlag = false;
    /**
     * Stamped just before the root flow starts. It is the base for both the total cost and the
     * block time.
     */
    private long mCurrentProcessRootTaskFlowStartTime;
    /**
     * One listener instance of each kind is created per manager and reused for all flows.
     */
    private RootTaskFlowExecuteListener mRootTaskFlowExecuteListener = new RootTaskFlowExecuteListener();
    private SubTaskFlowExecuteListener mSubTaskFlowExecuteListener = new SubTaskFlowExecuteListener();

    public void setOnAllTaskFinishListener(OnAllTaskFinishListener onAllTaskFinishListener) {
        mOnAllTaskFinishListener = onAllTaskFinishListener;
    }

    /**
     * 基础构造方法
     *
     * @param context  上下文
     * @param taskName taskManager 的任务名称, 为空时默认为"ROOT"
     */
    public TaskManager(Context context, String taskName) {
        // A null context fails right away. Only the application context is kept after this.
        if (context == null) {
            throw new IllegalArgumentException("Task Manager Context is null.");
        }

        //Runtime config
        RuntimeContext config = SourcingBase.getInstance().getRuntimeContext();
        // Debug mode needs both the runtime config and FrameworkLog to be in debug.
        if (config.isDebug() && FrameworkLog.isDebug()) {
            mDebugFlag = true;
        }
        if (config.isHttpsHook()) {
            mHookFlag = true;
        }

        mTaskPool = TaskPool.getInstance();
        mTaskMonitor = new TaskMonitor();
        mContext = context.getApplicationContext();
        mName = taskName;
        // A null or empty name becomes "ROOT", which is also the root flow's name in buildTask.
        if (TextUtils.isEmpty(mName)) {
            mName = "ROOT";
        }
    }

    private boolean isDebug() {
        return mDebugFlag;
    }

    private boolean isHook() {
        // Debug builds always get the hook checks, even without the https-hook setting.
        return mHookFlag || mDebugFlag;
    }

    /**
     * 根据任务池中的任务流构建每个任务流，再组合成顶级TaskFlow
     */
    private void buildTask() {
        // One builder is reused. For each group it is renamed, fed that group's tasks and asked to
        // create a flow; it is then renamed to mName to create the root flow. Each sub-flow is
        // placed in the pool before the root loop looks up predecessors by name.
        TaskBuilder taskBuilder = new TaskBuilder(mContext, mTaskMonitor);

        Set<String> taskFlowSets = mTaskPool.getTaskFlows();
        // A null set counts as size zero, which skips the build and leaves the root flow null.
        int size = taskFlowSets == null ? 0 : taskFlowSets.size();
        String taskFlowName;

        if (size > 0) {

            //构建出每个任务流的taskFlow
            ArrayList<TaskFlow> taskFlowArray = new ArrayList<TaskFlow>(size);
            Iterator<String> it = taskFlowSets.iterator();
            while (it.hasNext()) {
                taskFlowName = it.next();

                // Groups with no tasks, or whose built flow is empty, come back null and are left
                // out of the root flow.
                TaskFlow taskFlow = buildTaskFlowIntoTaskTool(taskBuilder, taskFlowName);

                if (taskFlow != null) {
                    taskFlowArray.add(taskFlow);
                }
            }

            //设置顶级TaskFlow
            taskBuilder.setTaskFlowName(mName);
            for (TaskFlow taskFlow : taskFlowArray) {
                // The sub-flow listener is what lets a non-blocking flow release the main-thread
                // wait as soon as it starts.
                taskFlow.addOnTaskFlowExecuteListener(mSubTaskFlowExecuteListener);
                taskBuilder.add(taskFlow, mTaskPool.getTasksByNames(taskFlow.getPredecessorTaskNames()));
            }
            //这边生成顶级TaskFlow
            mCurrentProcessRootTaskFlow = taskBuilder.create();
            printTaskFlow();
            mTaskPool.clearTaskFlows();
        }
    }

    /**
     * Resolves each task's predecessors from the pool and adds the task to the builder under the
     * group's name. It returns the flow created, after storing it in the pool under the group id,
     * or null when nothing is runnable.
     */
    private TaskFlow buildTaskFlowIntoTaskTool(TaskBuilder taskBuilder, String taskFlowGroupId) {
        Set<Task> taskFlowTasks = mTaskPool.getTaskByGroupName(taskFlowGroupId);

        if (taskFlowTasks == null || taskFlowTasks.isEmpty()) {
            return null;
        }
        taskBuilder.setTaskFlowName(taskFlowGroupId);
        Iterator<Task> itTaskFlowTask = taskFlowTasks.iterator();
        while (itTaskFlowTask.hasNext()) {
            Task task = itTaskFlowTask.next();
            ArrayList<Task> taskPredecessor = mTaskPool.getTasksByNames(task.getPredecessorTaskNames());

            // With hook or debug on, a task whose predecessor reports a different flow name
            // throws. For example, a task in group A that depends on a task of group B fails here.
            if (isHook()) {
                if (taskPredecessor != null && taskPredecessor.size() >= 1) {
                    for (Task pTask : taskPredecessor) {
                        if (!TextUtils.equals(pTask.getTaskFlowName(), taskFlowGroupId)) {
                            throw new RuntimeException("TaskManager not support add an other flow predecessor task! task:" + task.getName() + " predecessor:" + pTask.getName());
                        }
                    }
                }
            }

            taskBuilder.add(task, taskPredecessor);
        }
        // An empty result returns null before addTaskForce runs, so the pool never holds an empty
        // flow for this group.
        TaskFlow taskFlow = taskBuilder.create();
        // taskFlow is empty
        if (taskFlow.isEmptyTaskFlow()) {
            return null;
        }

        //将生成的TaskFlow放入任务池
        mTaskPool.addTaskForce(taskFlowGroupId, taskFlow);

        return taskFlow;
    }

    /**
     * 打印PERT图的数据
     */
    private void printTaskFlow() {

        // Logging only: outside debug mode nothing is built.
        if (!isDebug()) {
            return;
        }

        JSONArray array;
        // Logs one JSON array per group, with an entry for each task that matches this process.
        // The task's execute priority fills all three estimate fields. dependsOn is written only
        // when the task has at least one predecessor name, and an entry whose JSON build throws is
        // skipped.
        List<String> taskGroupNames = mTaskPool.getTaskFlowsNameList();

        if (taskGroupNames != null && taskGroupNames.size() > 0) {
            String taskFlow;
            Task task;

            for (Iterator<String> itg = taskGroupNames.iterator(); itg.hasNext(); ) {

                taskFlow = itg.next();
                array = new JSONArray();
                Set<Task> tasks = mTaskPool.getTaskByGroupName(taskFlow);

                if (tasks != null) {
                    for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                        task = it.next();

                        // Tasks meant for other processes are left out of the printed graph.
                        if (!TaskUtils.isMatchProcess(mContext, task.getProcessMode(), task.getCustomProcessNames())) {
                            continue;
                        }

                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("id", task.getName());
                            obj.put("name", task.getName());
                            obj.put("fullName", task.getName());
                            obj.put("optimistic", task.getExecutePriority());
                            obj.put("pessimistic", task.getExecutePriority());
                            obj.put("mostLikely", task.getExecutePriority());

                            if (task.getPredecessorTaskNames() != null && task.getPredecessorTaskNames().length >= 1) {
                                JSONArray dependantArray = new JSONArray();

                                for (String dependant : task.getPredecessorTaskNames()) {
                                    dependantArray.put(dependant);
                                }

                                obj.put("dependsOn", dependantArray);
                            }

                            array.put(obj);
                        } catch (Exception e) {
                            // just ignore
                        }
                    }
                }
                if (FrameworkLog.isDebug()) {
                    FrameworkLog.i(FrameworkLog.TAG_LOADER, taskFlow + " PERT " + array.toString());
                }
            }
        }
    }

    /**
     * Runs once the root flow has finished. After it, the manager has no context or root flow, so
     * it cannot be started again usefully.
     */
    private void recycle() {
        mCurrentProcessRootTaskFlow = null;
        mContext = null;
        if (mTaskPool != null) {
            mTaskPool.clearTasks();
        }
    }

    /**
     * Boot is marked finished on every call. Only the first call made while the caller may still
     * be blocked notifies; later calls find mIsBlockStartup false and skip the notify.
     */
    private void releaseWaitFinishLock() {
        SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
        synchronized (sWaitFinishLock) {
            if (FrameworkLog.isDebug()) {
                FrameworkLog.i(FrameworkLog.TAG_LOADER, "releaseWaitFinishLock");
            }
            if (mIsBlockStartup) {
                mIsBlockStartup = false;
                sWaitFinishLock.notifyAll();
            }
        }
    }

    /**
     * 阻塞等待所有任务完成
     *
     * @param startupTimeout 启动阻塞超时
     * @return 是否阻塞超时
     */
    private boolean waitUntilFinish(long startupTimeout) {
        // A background main process does not block, to avoid an ANR, and the monitor records it as
        // not in the foreground. Otherwise the caller waits once, unless startup has already
        // finished or the block was already released. The return value compares elapsed time with
        // the timeout. For example, a 3000 ms wait that runs out returns true, while a release
        // after 1200 ms returns false.
        long start = SystemClock.elapsedRealtime();

        Application application = SourcingBase.getInstance().getApplicationContext();
        boolean isProcessInForeground = TaskUtils.isCurrentProcessForegroundCompat(application);
        if (!isProcessInForeground && TaskUtils.isInMainProcess(application)) {
            mTaskMonitor.setProcessForeground(false);
            if (FrameworkLog.isDebug()) {
                FrameworkLog.w(FrameworkLog.TAG_LOADER, "main process is background, avoid anr, not wait");
            }
            mIsBlockStartup = false;
        }

        synchronized (sWaitFinishLock) {
            if (!mIsStartupFinished && mIsBlockStartup) {
                try {
                    sWaitFinishLock.wait(startupTimeout);
                } catch (InterruptedException e) {
                    FrameworkLog.e(FrameworkLog.TAG_LOADER, "wait lock error", e);
                }
            }
            // Cleared after any wait, so later releases see that nobody is blocked.
            mIsBlockStartup = false;
        }
        return SystemClock.elapsedRealtime() - start >= startupTimeout;
    }

    /**
     * Attached only to the root flow, and only its finish callback does anything.
     */
    public class RootTaskFlowExecuteListener implements TaskFlow.OnTaskFlowExecuteListener {

        private RootTaskFlowExecuteListener() {
        }

        @Override
        public void onTaskFlowStart(String taskFlowName, boolean isBlockStartup) {

        }

        @Override
        public void onTaskFinish(String taskName) {

        }

        @Override
        public void onTaskFlowFinish(String taskFlowName) {
            //记录总的执行时间
            mTaskMonitor.recordTotalTimeCost(taskFlowName, SystemClock.elapsedRealtime() - mCurrentProcessRootTaskFlowStartTime);
            // 通知解开阻塞锁
            mIsStartupFinished = true;
            // The finished flag is set before the release, so a caller that has not yet reached
            // the wait will skip it.
            releaseWaitFinishLock();
            if (mOnAllTaskFinishListener != null) {
                mOnAllTaskFinishListener.onFinish(mTaskMonitor);
            }
            // Recycle comes last, so the pool's tasks are cleared only after the all-finish
            // listener has run.
            recycle();
        }
    }

    /**
     * Attached to every sub-flow. When a flow that does not block startup starts, it ends the
     * main-thread wait, so the caller stays blocked only through the base and business flows.
     */
    public class SubTaskFlowExecuteListener implements TaskFlow.OnTaskFlowExecuteListener {

        private SubTaskFlowExecuteListener() {
        }

        @Override
        public void onTaskFlowStart(String taskFlowName, boolean isBlockStartup) {
            // In a buyer app on a low-level device that launched to home, with the async delay on
            // and a positive delay time, the start of GROUP_BUSINESS_ASYNC is held back by
            // sleeping in this callback.
            if (!isBlockStartup) {
                releaseWaitFinishLock();
                if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
                    boolean isLowLevelDevice = SourcingBase.getInstance().getRuntimeContext().isLowLevelDevice();

                    boolean isBusinessAsyncDelay = false;
                    int businessAsyncDelayTime = 0;
                    // The delay settings are read only on low-level devices. Elsewhere they stay
                    // false and zero, which keeps the delay branch off.
                    if (isLowLevelDevice) {
                        isBusinessAsyncDelay = SourcingBase.getInstance().getRuntimeContext().isBusinessAsyncDelay();
                        businessAsyncDelayTime = SourcingBase.getInstance().getRuntimeContext().getBusinessAsyncDelayTime();
                    }

                    boolean isLaunchHome = (StartupRecord.getStartupContext() != null && StartupRecord.getStartupContext().isLaunchToHome());

                    if (FrameworkLog.isDebug()) {
                        FrameworkLog.i(FrameworkLog.TAG_LOADER, "isLowLevelDevice: " + isLowLevelDevice);
                        FrameworkLog.i(FrameworkLog.TAG_LOADER, "isLaunchHome: " + isLaunchHome);
                        FrameworkLog.i(FrameworkLog.TAG_LOADER, "isBusinessAsyncDelay: " + isBusinessAsyncDelay);
                        FrameworkLog.i(FrameworkLog.TAG_LOADER, "businessAsyncDelayTime: " + businessAsyncDelayTime);
                    }

                    //如果是低端机且配置延迟加载了，则延迟启动
                    if (isLowLevelDevice && isLaunchHome && isBusinessAsyncDelay
                            && businessAsyncDelayTime > 0 && Task.GROUP_BUSINESS_ASYNC.equals(taskFlowName)) {

                        if (FrameworkLog.isDebug()) {
                            FrameworkLog.i(FrameworkLog.TAG_LOADER, taskFlowName + " started" + ", in thread: " + Thread.currentThread().getName());
                        }
                        // The sleep never happens on the main thread, so the UI thread is never
                        // stalled here.
                        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                            //不在主线程时才延迟执行
                            if (FrameworkLog.isDebug()) {
                                FrameworkLog.i(FrameworkLog.TAG_LOADER, taskFlowName + " delay " + businessAsyncDelayTime + "ms");
                            }
                            try {
                                Thread.sleep(businessAsyncDelayTime);
                            } catch (InterruptedException e) {
                                // An interrupted sleep ends the delay early and restores the
                                // thread's interrupt flag.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onTaskFinish(String taskName) {

        }

        @Override
        public void onTaskFlowFinish(String taskFlowName) {
        }
    }

    /**
     * 开始执行整条调用链，阻塞主线程直到所有Task执行完成或超时
     */
    public void start() {
        internalStart(true);
    }

    /**
     * 开始执行整条调用链，不阻塞主线程
     */
    public void startWithoutBlock() {
        internalStart(false);
    }

    /**
     * Builds the graph first and records the builder time. Then, if a root flow exists, it
     * attaches the root listener and starts the flow, and blocks only when needBlock is true.
     */
    private void internalStart(boolean needBlock) {
        long begin = SystemClock.elapsedRealtime();
        ExecutorService executor = TaskExecutorFactory.getDefaultExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        long builderBegin = SystemClock.elapsedRealtime();
        buildTask();
        mTaskMonitor.recordTaskBuilderTime(SystemClock.elapsedRealtime() - builderBegin);

        if (null != mCurrentProcessRootTaskFlow) {
            if (FrameworkLog.isDebug()) {
                FrameworkLog.i(FrameworkLog.TAG_LOADER, "Process: " + TaskUtils.getCurrProcessName(mContext) + ", startup task: " + mCurrentProcessRootTaskFlow.getName());
            }

            // The listener must be attached before start, or a fast finish could happen before
            // anyone is listening.
            mCurrentProcessRootTaskFlow.addOnTaskFlowExecuteListener(mRootTaskFlowExecuteListener);
            mCurrentProcessRootTaskFlowStartTime = SystemClock.elapsedRealtime();
            mCurrentProcessRootTaskFlow.start(handler, executor);

            if (needBlock) {
                // The recorded block time starts at the root flow's start rather than at begin, so
                // it leaves out the build time.
                boolean isTimeout = waitUntilFinish(STARTUP_TIMEOUT);
                if (FrameworkLog.isDebug()) {
                    FrameworkLog.i(FrameworkLog.TAG_LOADER, "Main Thread continue, Block main thread time: ");
                }
                mTaskMonitor.recordBlockTime(
                        "BlockTime", SystemClock.elapsedRealtime() - mCurrentProcessRootTaskFlowStartTime);
                if (isTimeout) {
                    // On timeout, boot is marked finished even though the root flow may still be
                    // running.
                    SourcingBase.getInstance().getRuntimeContext().setBootFinish(true);
                    if (FrameworkLog.isDebug()) {
                        FrameworkLog.e(FrameworkLog.TAG_LOADER, "Startup Timeout!, timeout setting is " + STARTUP_TIMEOUT);
                    }
                }
            } else {
                if (FrameworkLog.isDebug()) {
                    FrameworkLog.e(FrameworkLog.TAG_LOADER, "Startup without block!!!!");
                }
            }
        } else {
            // With no root flow, nothing runs and no finish listener is ever called.
            if (FrameworkLog.isDebug()) {
                FrameworkLog.i(FrameworkLog.TAG_LOADER, "no startup task for process: " + TaskUtils.getCurrProcessName(mContext));
            }
        }

        if (FrameworkLog.isDebug()) {
            long cost = SystemClock.elapsedRealtime() - begin;
            FrameworkLog.i(FrameworkLog.TAG_LOADER, "internalStart cost: " + cost);
        }
    }

}
