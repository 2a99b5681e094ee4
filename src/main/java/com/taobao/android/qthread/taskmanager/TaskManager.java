/*
 * Runs submitted tasks on a prime thread pool and an optional minor thread pool, moving each task
 * from a waiting queue into a running queue. tryPostTask is the single feed point: it runs after
 * every submit and after every finished task, and fills the prime pool and then the minor pool
 * while their buffers have room. Worker-thread callbacks pass through an AbsNotify back into this
 * manager. The manager then sets the task's status code (2 posted, 3 executing, 4 done, 5
 * canceled, 6 exception) and adds or removes its timeout entry. The shared RunningFlag can force a
 * nice value on every worker thread.
 */
package com.taobao.android.qthread.taskmanager;

import android.os.Process;
import android.util.Pair;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.base.WorkFactory;
import com.taobao.android.qthread.base.monitor.Monitor;
import com.taobao.android.qthread.base.pool.PoolServer;
import com.taobao.android.qthread.base.timeout.TimeOutChecker;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.priority.Priority;
import com.taobao.android.qthread.queue.IRunningQueue;
import com.taobao.android.qthread.queue.IWaitingQueue;
import com.taobao.android.qthread.queue.RunningTaskQueue;
import com.taobao.android.qthread.queue.WaitingTaskQueue;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskManager extends AbsTaskManager {


    /**
     * One instance per pool. The name it holds is passed with every notification so the handler
     * knows which pool reported. Its methods run on the worker thread, so the priority changes
     * apply to the thread that runs the task.
     */
    public static class LocalPoolCallBack implements PoolServer.CallBack {
        private String name;
        private INotify iNotify;
        private LocalPoolCallBackEnv localPoolCallBackCtl;

        public LocalPoolCallBack(INotify notify, LocalPoolCallBackEnv noticeActivity, String name) {
            this.iNotify = notify;
            this.name = name;
            this.localPoolCallBackCtl = noticeActivity;
            Debug.objNewTrace(LocalPoolCallBack.class.getSimpleName());
        }

        /**
         * The forced value is accepted only in the range -20 to Process.THREAD_PRIORITY_LOWEST
         * (19). For example, a forced 10 replaces the task's nice value, while a forced 50 is
         * ignored and the task's own value is applied.
         */
        private void changeNiceValue(int nice) {
            final int forceNiceValue = localPoolCallBackCtl.forceNiceValue();
            // a forced nice value within the valid range overrides the task's own value
            if (forceNiceValue <= Process.THREAD_PRIORITY_LOWEST && forceNiceValue >= -20) {
                nice = forceNiceValue;
            }
            Process.setThreadPriority(nice);
        }

        @Override
        public void beforeExecute(SubmitTask task) {
            // The thread takes the submitted task's priority before the task runs, so each task
            // runs at its own level even on a reused worker.
            final int nice = Priority.getNiceValue(task.getBaseTask().getPriority());
            changeNiceValue(nice);
            Debug.threadTrace(Thread.currentThread().getName(), task.getBaseTask().getName(), task.getGpName(), Process.getThreadPriority(Process.myTid()));
            iNotify.notifyTaskBeforeExecute(name, task);
        }

        @Override
        public void onException(SubmitTask task, ThreadPoolError e) {
            // After a task ends, the thread is reset to the nice value for priority 200, so an
            // idle or reused worker does not keep the last task's priority. The trace with null
            // names records the thread as idle. onCanceled and onDone do the same reset.
            changeNiceValue(Priority.getNiceValue(200));
            Debug.threadTrace(Thread.currentThread().getName(), null, null, Process.getThreadPriority(Process.myTid()));
            iNotify.notifyTasException(name, task, e);
        }

        @Override
        public void onCanceled(SubmitTask task) {
            changeNiceValue(Priority.getNiceValue(200));
            Debug.threadTrace(Thread.currentThread().getName(), null, null, Process.getThreadPriority(Process.myTid()));
            iNotify.notifyTaskCanceled(name, task);
        }

        @Override
        public void onDone(SubmitTask task) {
            changeNiceValue(Priority.getNiceValue(200));
            Debug.threadTrace(Thread.currentThread().getName(), null, null, Process.getThreadPriority(Process.myTid()));
            iNotify.notifyTaskDone(name, task);
        }
    }


    /**
     * Queried on every callback rather than cached, so a changed RunningFlag affects the next task
     * that starts or ends.
     */
    public interface LocalPoolCallBackEnv {

        int forceNiceValue();
    }


    /**
     * Serves both as the capacity of each pool's ArrayBlockingQueue and as a cap in canPost.
     */
    private static final int POOL_BUFFER_QUEUE_MAX_SIZE = 20;
    private static final String SERVER_MINOR = "minor";
    private static final String SERVER_PRIME = "prime";

    private static final String TAG = "TaskManager";

    /**
     * Stays null when the minor pool is disabled. tryPostTask checks for that before using it.
     */
    private PoolServer minorServer;

    private PoolServer primeServer;

    private IRunningQueue runningTasksQueue;

    private IWaitingQueue waitingTaskQueue;

    /**
     * Updated in place by doChangeRunningFlag, so the env created in initThreadPool, which reads
     * this field, always sees the latest values.
     */
    private RunningFlag runningFlag = RunningFlag.acquire();

    private TimeOutChecker timeOutChecker = new TimeOutChecker();


    /**
     * Returns null when the waiting queue yields nothing or yields a pair without a task. That
     * null is what ends the loop in postTask.
     */
    private SubmitTask acquireSubmitTask(boolean isSupportPriority, int priority) {
        Debug.execTraceBegin("TaskManager --acquireSubmitTask");
        Pair<String, ITask> pair;
        if (isSupportPriority) {
            // 副线程
            pair = waitingTaskQueue.pop(priority);
        } else {
            // 主线程
            pair = waitingTaskQueue.pop();
        }
        SubmitTask ret = null;
        if (pair != null && pair.second != null) {
            ret = new SubmitTask(pair.first, pair.second);
        }
        Debug.execTraceEnd();
        return ret;
    }

    private void addRunningTask(SubmitTask task) {
        Debug.execTraceBegin("TaskManager --addRunningTask");
        runningTasksQueue.add(task);
        Debug.execTraceEnd();
    }

    /**
     * acquire returns null for tasks whose timeout is zero or negative, so only tasks with a
     * positive timeout get an entry.
     */
    private void addTimerOutObj(SubmitTask task) {
        Debug.execTraceBegin("TaskManager --addTimerOutObj");
        final TaskTimeOutObj obj = TaskTimeOutObj.acquire(task);
        if (obj != null) {
            timeOutChecker.addObj(obj);
        }
        Debug.execTraceEnd();
    }

    /**
     * Posting is allowed only while the pool's queue is shorter than both its core size and the
     * buffer cap. With core 4, a queue of 3 passes and a queue of 4 stops. With core 30, the cap
     * of 20 is the limit that applies.
     */
    private boolean canPost(PoolServer poolServer) {
        final int coreLimit = poolServer.getCorePoolSize();
        final int qs = poolServer.getQueueSize();
        if (Debug.DEBUG) {
            final int ac = poolServer.getActiveCount();
            if (Debug.DEBUG) {
                TaskLogger.d(TAG, " canPost -- " + poolServer.getName() + " ac " + ac + " qs " + qs);
            }
        }
        return qs < coreLimit && qs < POOL_BUFFER_QUEUE_MAX_SIZE;
    }

    /**
     * Shared end path for done, canceled and failed tasks. It drops the task from the running
     * queue and the timeout checker, then releases the base task. Finally it calls tryPostTask, so
     * the freed slot is refilled from the waiting queue.
     */
    private void doTaskOver(SubmitTask task, int status, ThreadPoolError e) {
        removeRunningTask(task);
        removeTimeOutCheck(task);
        final ITask baseTask = task.getBaseTask();
        baseTask.setStatus(status);
        if (status == 6) {
            Debug.taskExceptionTrace(baseTask, e);
        } else {
            Debug.taskTrace(baseTask, task.getGpName());
        }
        baseTask.release();
        tryPostTask();

    }

    /**
     * Reads primeServer and minorServer, so it must run after initThreadPool.
     */
    private void initMonitor(Config config) {
        Monitor monitor = new Monitor(60L);
        monitor.addObj(new PoolMonitorObj(primeServer, 60));
        monitor.addObj(new PoolMonitorObj(minorServer, 60));
    }

    /**
     * Both queues receive the inverse of the async-mode flag.
     */
    private void initTaskPool(Config config) {
        waitingTaskQueue = new WaitingTaskQueue("waiting", !config.isAsyncMode);
        runningTasksQueue = new RunningTaskQueue("running", !config.isAsyncMode);
    }

    /**
     * Both pools share one AbortPolicy handler and one notify bridge. Each pool gets its own
     * LocalPoolCallBack carrying its name. The prime pool is sized from the config, while the
     * minor pool is fixed at 3 core and 3 max threads.
     */
    private void initThreadPool(Config config) {
        final ThreadPoolExecutor.AbortPolicy handler = new ThreadPoolExecutor.AbortPolicy();
        AbsNotify notify = new AbsNotify(config.isAsyncMode, getLooper()) {
            @Override
            public void beforeTaskExecute(String name, SubmitTask submitTask) {
                TaskManager.this.beforeTaskExecute(submitTask);
            }

            @Override
            public void onTaskCanceled(String name, SubmitTask task) {
                TaskManager.this.onTaskCanceled(name, task);
            }

            @Override
            public void onTaskDone(String name, SubmitTask task) {
                TaskManager.this.onTaskDone(name, task);
            }

            @Override
            public void onTaskException(String name, SubmitTask task, ThreadPoolError e) {
                TaskManager.this.onTaskException(name, task, e);
            }
        };
        LocalPoolCallBackEnv localPoolCallBackEnv = new LocalPoolCallBackEnv() {
            @Override
            public int forceNiceValue() {
                // Read on each call, so later changes to runningFlag take effect without
                // rebuilding the pools.
                return TaskManager.this.runningFlag.forceNiceValue;
            }
        };
        BlockingQueue<Runnable> primeQueue = new ArrayBlockingQueue<Runnable>(POOL_BUFFER_QUEUE_MAX_SIZE);
        //优先池。
        primeServer = new PoolServer(SERVER_PRIME, config.coreThreadSize, config.maxThreadSize, config.threadKeepAlive, TimeUnit.SECONDS, primeQueue, new WorkFactory(SERVER_PRIME), handler, new LocalPoolCallBack(notify, localPoolCallBackEnv, SERVER_PRIME));
        //副线程池
        if (config.enableMinorPool) {
            BlockingQueue<Runnable> minorQueue = new ArrayBlockingQueue<Runnable>(POOL_BUFFER_QUEUE_MAX_SIZE);
            minorServer = new PoolServer(SERVER_MINOR, 3, 3, config.threadKeepAlive, TimeUnit.SECONDS, minorQueue, new WorkFactory(SERVER_MINOR), handler, new LocalPoolCallBack(notify, localPoolCallBackEnv, SERVER_MINOR));
        }
    }

    /**
     * Moves tasks one at a time until canPost fails or the waiting queue runs dry. The isMirror
     * flag selects the priority pop in acquireSubmitTask. onTaskPosted follows each hand-off, so
     * the task is in the running queue and marked status 2.
     */
    private void postTask(PoolServer poolServer, boolean isMirror, int priority) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, " postTask -- " + poolServer.getName());
        }
        while (canPost(poolServer)) {
            SubmitTask task = acquireSubmitTask(isMirror, priority);
            if (Debug.DEBUG) {
                TaskLogger.d(TAG, " postTask -- " + poolServer.getName() + "  " + task);
            }
            if (task == null) {
                break;
            }
            poolServer.postTask(task);
            task.setDebugPoolServerName(poolServer.getName());
            // Waiting-queue sizes are recorded on the task only for debugging: size at 380 as the
            // low count and size at -80 as the high count.
            task.setDebugWaitingTaskLowPrioritySize(waitingTaskQueue.size(380));
            task.setDebugWaitingTaskHighPrioritySize(waitingTaskQueue.size(-80));
            onTaskPosted(task);
        }
    }

    private void removeRunningTask(SubmitTask task) {
        Debug.execTraceBegin("TaskManager --removeRunningTask");
        runningTasksQueue.remove(task);
        Debug.execTraceEnd();
    }

    /**
     * Uses the same id that acquire assigned, so the entry added in beforeTaskExecute is the one
     * removed.
     */
    private void removeTimeOutCheck(SubmitTask task) {
        Debug.execTraceBegin("TaskManager --removeTimeOutCheck");
        timeOutChecker.removeObj(TaskTimeOutObj.generateUniqueId(task));
        Debug.execTraceEnd();
    }

    public TaskManager(Config config) {
        super(config);
    }

    /**
     * Marks the task as executing (3) and only now starts its timeout. Time spent waiting in a
     * pool buffer therefore does not count toward the timeout.
     */
    public void beforeTaskExecute(SubmitTask task) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, " beforeExecute -- " + task);
        }
        task.getBaseTask().setStatus(3);
        addTimerOutObj(task);
        Debug.taskTrace(task.getBaseTask(), task.getGpName());
    }


    @Override
    public void doCancelAllTasksInGroup(String groupName, boolean isInterrupt) {
        Debug.execTraceBegin("TaskManager --cancel All running Tasks In Group");
        //cancel running
        runningTasksQueue.cancel(groupName, isInterrupt);
        //cancel waiting
        waitingTaskQueue.remove(groupName, isInterrupt);
        Debug.execTraceEnd();
    }

    @Override
    public void doCancelTask(String whole, String name, boolean isInterrupt) {
        Debug.execTraceBegin("TaskManager --cancel running Task");
        //cancel running
        runningTasksQueue.cancel(whole, name, isInterrupt);
        //cancel waiting
        waitingTaskQueue.remove(whole, name, isInterrupt);
        Debug.execTraceEnd();
    }

    @Override
    public void doChangeRunningFlag(RunningFlag runningFlag) {
        Debug.execTraceBegin("TaskManager --doChangeRunningFlag");
        RunningFlag.copy(runningFlag, this.runningFlag);
        Debug.execTraceEnd();
    }

    @Override
    public void doInit(Config config) {
        initTaskPool(config);
        initThreadPool(config);
        initMonitor(config);
    }

    @Override
    public void doModifyPriority(String gpName, int priority) {
        Debug.execTraceBegin("TaskManager --modifyPriority");
        waitingTaskQueue.modifyPriority(gpName, priority);
        Debug.execTraceEnd();
    }

    @Override
    public void doSubmitTask(Option option) {
        Debug.execTraceBegin("TaskManager --submitTask");
        if (waitingTaskQueue.add(option) != null) {
            tryPostTask();
        } else {
            TaskLogger.e(TAG, "submit task failed!");
        }
        Debug.execTraceEnd();
    }

    /**
     * Ends the task with status 5. onTaskDone uses 4 and onTaskException uses 6, and only status 6
     * takes the exception trace in doTaskOver.
     */
    public void onTaskCanceled(String pool, SubmitTask task) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, pool + " onCanceled -- " + task);
        }
        doTaskOver(task, 5, null);
    }

    public void onTaskDone(String pool, SubmitTask task) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, pool + " onDone -- " + task);
        }
        doTaskOver(task, 4, null);
    }

    public void onTaskException(String pool, SubmitTask task, ThreadPoolError e) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, pool + " onException -- " + task);
        }
        doTaskOver(task, 6, e);
    }

    public void onTaskPosted(SubmitTask task) {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, " onTaskPosted -- " + task);
        }
        addRunningTask(task);
        final ITask baseTask = task.getBaseTask();
        baseTask.setStatus(2);
        Debug.taskTrace(baseTask, task.getGpName());
    }

    /**
     * The prime pool is filled first with plain pops, then the minor pool with pops at priority
     * -80. A task that fits the prime pool is therefore never held back for the minor one.
     */
    public void tryPostTask() {
        if (Debug.DEBUG) {
            TaskLogger.d(TAG, " tryPostTask -- ");
        }
        Debug.execTraceBegin("TaskManager --tryPostTask ");
        //将优先池填满
        postTask(primeServer, false, 0);
        //再将副线程池填满
        if (minorServer != null) {
            postTask(minorServer, true, -80);
        }
        Debug.execTraceEnd();
    }
}
