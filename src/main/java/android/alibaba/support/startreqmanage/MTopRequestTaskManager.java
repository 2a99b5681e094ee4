/*
 * Defers startup network request tasks: a posted task either runs at once or waits in a main deque
 * or a background deque, and two loops drain those deques on the network queue after configured
 * delays. The main loop runs only after prepare() has been called and an activity startup is
 * known. The background loop needs only the activity startup. init() records that startup for
 * activity launches; for background launches, a one-shot lifecycle callback records it when the
 * first activity is created. Before either loop consumes any task, a single shared session check
 * runs, and both of its callbacks restart both loops. init() also sends a startup stat once per
 * process, plus a background-to-foreground stat when a background launch later gets its first
 * activity.
 */
package android.alibaba.support.startreqmanage;

import android.alibaba.support.dinamicpreload.appmonitor.DinamicPreloadMonitor;
import android.alibaba.support.dinamicpreload.appmonitor.DinamicPreloadStartupTrackInfo;
import android.alibaba.support.dinamicpreload.orange.DinamicPreloadControl;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anet.channel.Config;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.SessionGetCallback;
import anet.channel.entity.ENV;
import anet.channel.entity.SessionType;
import anet.channel.util.HttpUrl;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupContext;

import java.util.Deque;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton whose state lives in concurrent deques and atomic flags, because that state is read
 * and changed from callers of post(), main-looper Handler runnables, Async jobs and session
 * callbacks.
 */
public class MTopRequestTaskManager {
    private static final String TAG = "MTopRequestTaskManager";
    /**
     * Main queue for tasks that pass the white-list or policy-skip check in post(); it holds at
     * most one entry per task name and is drained in batches by startTask().
     */
    private Deque<MTopRequestTask> mRequestList = new ConcurrentLinkedDeque<>();
    /**
     * Background queue filled by postToBgQueue(); it holds one entry per task name and is drained
     * one task per round by startBgTask().
     */
    private Deque<MTopRequestTask> mBgRequestList = new ConcurrentLinkedDeque<>();
    /**
     * Claimed by whichever loop's delayed runnable runs first, so checkAndStartSession runs at
     * most once for the instance.
     */
    private AtomicBoolean mHasCheckStartSession = new AtomicBoolean(false);
    /**
     * Starts true, so a loop that finds the check already claimed by the other loop waits for it.
     * Either session callback sets it to false, success or failure alike.
     */
    private AtomicBoolean mCheckingStartSession = new AtomicBoolean(true);
    /**
     * Lets only one main-loop round be pending or running at a time; it is cleared when the round
     * ends or when it bails out waiting for the session check.
     */
    private AtomicBoolean mIsTaskRunning = new AtomicBoolean(false);
    /**
     * Becomes true on the first scheduled round, which selects the start delay instead of the
     * interval delay in getDelayTime.
     */
    private AtomicBoolean mIsTaskFirstRunning = new AtomicBoolean(false);
    /**
     * Set once by prepare(); startTask only logs until it is true.
     */
    private AtomicBoolean mIsTaskPrepare = new AtomicBoolean(false);
    /**
     * Background counterpart of mIsTaskRunning, guarding startBgTask rounds.
     */
    private AtomicBoolean mIsBgTaskRunning = new AtomicBoolean(false);
    /**
     * Background counterpart of mIsTaskFirstRunning, feeding getBgDelayTime.
     */
    private AtomicBoolean mIsBgTaskFirstRunning = new AtomicBoolean(false);
    /**
     * True once an activity is known to exist, either from init() or from the first
     * onActivityCreated; both loops are gated on it.
     */
    private AtomicBoolean mIsHaveActivityStartup = new AtomicBoolean(false);
    /**
     * True when init() saw an activity launch. postToBgQueue then runs every valid task
     * immediately, and post() does the same for tasks that are not white-listed.
     */
    private AtomicBoolean mIsForegroundStartup = new AtomicBoolean(false);
    /**
     * Passed unchanged into the startup track info built in doReportStartupStats.
     */
    private int mStartReason = 0; // 启动原因

    /**
     * Static, so the startup stat is sent once per process even if init() is called again.
     */
    private static final AtomicBoolean sHasReportedStartupStats = new AtomicBoolean(false);
    /**
     * Static once-per-process guard for the background-to-foreground stat.
     */
    private static final AtomicBoolean sHasReportedBgToFgStats = new AtomicBoolean(false);
    /**
     * Main-looper handler that schedules each loop's delayed round, so those runnables run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily in initAppLifecycleListener and unregistered from inside its own first
     * onActivityCreated.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * Holder idiom: INSTANCE is built when getInstance() first touches this class, and JVM class
     * initialisation makes that creation lazy and thread-safe.
     */
    public static class SingletonHolder {
        /**
         * 单例对象
         */
        private static final MTopRequestTaskManager INSTANCE = new MTopRequestTaskManager();

        private SingletonHolder() {
        }
    }
    /**
     * 获取单例
     *
     * @return MTopRequestTaskManager
     */
    public static MTopRequestTaskManager getInstance() {
        return MTopRequestTaskManager.SingletonHolder.INSTANCE;
    }


    /**
     * 初始化处理
     */
    public void init( StartupContext context, int startReason) {
        // Stored before the report call below because doReportStartupStats reads it, possibly much
        // later once boot finishes.
        mStartReason = startReason;
        // A null context counts as a background start.
        if (context != null && context.fromActivity) {
            if (isDebug()) {
                LogUtil.d(TAG, "app startup from activity");
            }
            // Setting both flags here unblocks startBgTask at once, and startTask after prepare(),
            // without waiting for any lifecycle callback.
            mIsHaveActivityStartup.set(true);
            mIsForegroundStartup.set(true);
        } else {
            if (isDebug()) {
                LogUtil.d(TAG, "app startup in background");
            }
            mIsForegroundStartup.set(false);
            // Background start: no activity exists yet, so both loops stay gated until the
            // listener sees the first activity created.
            initAppLifecycleListener();
        }
        // Reads the foreground flag set just above, so this call must stay after the branch.
        reportStartupStatsIfNeeded();
    }

    /**
     * 把MTopRequestTask提交到bg队列
     */
    public void postToBgQueue(MTopRequestTask task) {
        // A null task, an empty name or a null runnable makes the call do nothing, and the task is
        // dropped without notice.
        if (task != null && !TextUtils.isEmpty(task.getTaskName()) && task.getRunnable() != null) {
            // The checks run in a fixed order: black list, then foreground start, then the
            // background-control switch. Any one of them runs the task immediately instead of
            // queueing it.
            if (DinamicPreloadControl.getInstance().isInStartReqBgBlackTaskList(task.getTaskName())) {
                if (isDebug()) {
                    LogUtil.d(TAG, "is in black task list, so immediateExecution");
                }
                immediateExecution(task);
                return;
            }

            if (mIsForegroundStartup.get()) {
                if (isDebug()) {
                    LogUtil.d(TAG, "is foreground startup, then cancel bg queue, so immediateExecution");
                }
                immediateExecution(task);
                return;
            }

            if (!DinamicPreloadControl.getInstance().isStartReqBgControl()) {
                if (isDebug()) {
                    LogUtil.d(TAG, "MTopRequestTaskManager Req Bg Control is disabled, so immediateExecution");
                }

                immediateExecution(task);
                return;
            }

            // Deduplicates by name, keeping the earlier task. For example, posting "A" twice while
            // "A" still waits leaves one "A" holding the first runnable.
            MTopRequestTask duplicateRequestTask = mBgRequestList.stream().filter(t -> t.getTaskName().equals(task.getTaskName())).findFirst().orElse(null);
            if (duplicateRequestTask == null) {
                mBgRequestList.offer(task);
                if (isDebug()) {
                    LogUtil.d(TAG, "add task to bg list:" + task.getTaskName());
                }
            }
            // Called even for a dropped duplicate, so an idle loop is kicked for whatever is
            // waiting; startBgTask returns early if no activity startup has been recorded.
            startBgTask();
        }
    }

    /**
     * 准备启动处理
     */
    public void prepare() {
        if (isDebug()) {
            LogUtil.d(TAG, "prepare");
        }
        // Only the first prepare() call starts the main loop; later calls just log.
        if (mIsTaskPrepare.compareAndSet(false, true)) {
            startTask();
        }
    }

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private MTopRequestTaskManager() {
    }

    /**
     * 把MTopRequestTask提交到队列
     */
    public void post(MTopRequestTask task) {
        // Default form: append at the tail and apply the white-list policy.
        post(task, false, false);
    }

    /**
     * 把MTopRequestTask提交到队列
     */
    public void post(MTopRequestTask task, boolean isPolicySkip) {
        // When isPolicySkip is true, the white-list check below is bypassed, so the task is queued
        // even if it is not listed.
        post(task, false, isPolicySkip);
    }

    /**
     * 把MTopRequestTask提交到队列
     */
    public void post(MTopRequestTask task, boolean takeFirst, boolean isPolicySkip) {
        // Same validity filter as postToBgQueue; an invalid task is dropped with no callback.
        if (task != null && !TextUtils.isEmpty(task.getTaskName()) && task.getRunnable() != null) {
            // 总开关
            if (DinamicPreloadControl.getInstance().isStartReqDisable()) {
                if (isDebug()) {
                    LogUtil.d(TAG, "MTopRequestTaskManager is disabled, so immediateExecution");
                }
                // With the master switch off, nothing is queued and each valid task runs
                // immediately.
                immediateExecution(task);
                return;
            }

            // A task that is not listed and not policy-skipped runs now on a foreground start. On
            // a background start it goes to postToBgQueue, whose own checks may still run it
            // immediately.
            if (!isPolicySkip && !DinamicPreloadControl.getInstance().isInStartReqWhiteTaskList(task.getTaskName())){
                if (mIsForegroundStartup.get()) {
                    if (isDebug()) {
                        LogUtil.d(TAG, "is foreground startup and is not in white task list, so immediateExecution");
                    }
                    immediateExecution(task);
                    return;
                } else {
                    if (isDebug()) {
                        LogUtil.d(TAG, "is background startup, all in bg task queue");
                    }
                    postToBgQueue(task);
                    return;
                }
            }

            // takeFirst replaces any waiting task of the same name and puts the new one at the
            // head, so the newest runnable wins and runs first. Example: queue [A, B, C] plus a
            // takeFirst post of B' gives [B', A, C].
            if (takeFirst) {
                if (isDebug()) {
                    LogUtil.d(TAG, "takeFirst");
                }
                MTopRequestTask duplicateRequestTask = mRequestList.stream().filter(t -> t.getTaskName().equals(task.getTaskName())).findFirst().orElse(null);
                if (duplicateRequestTask != null) {
                    mRequestList.remove(duplicateRequestTask);
                    if (isDebug()) {
                        LogUtil.d(TAG, "remove repeat task:" + duplicateRequestTask.getTaskName());
                    }
                }
                mRequestList.addFirst(task);
                if (isDebug()) {
                    LogUtil.d(TAG, "add task to first:" + task.getTaskName());
                }
            } else {
                // A tail post keeps the existing entry and drops the new one. Example: queue [A,
                // B] plus a post of B stays [A, B].
                MTopRequestTask duplicateRequestTask = mRequestList.stream().filter(t -> t.getTaskName().equals(task.getTaskName())).findFirst().orElse(null);
                if (duplicateRequestTask == null) {
                    mRequestList.offer(task);
                    if (isDebug()) {
                        LogUtil.d(TAG, "add task to end:" + task.getTaskName());
                    }
                }
            }
            // A no-op until prepare() has been called and an activity startup is recorded; until
            // then, queued tasks just wait.
            startTask();
        }
    }

    /**
     * Schedules one main-loop round on the main-looper handler. The first round waits the start
     * delay, later rounds wait the interval. If this round is the one that claims the session
     * check, it consumes no tasks and leaves the restart to the session callbacks. Otherwise it
     * runs a batch on the network queue, and its completion reschedules while tasks remain.
     */
    private void startTask() {
        if (mIsTaskPrepare.get() && mIsHaveActivityStartup.get()) {
            if (mIsTaskRunning.compareAndSet(false, true)) {
                // True only for the very first round ever scheduled on this instance.
                boolean isFirstRunning = mIsTaskFirstRunning.compareAndSet(false, true);
                // 执行未执行的mtop和内置异步任务
                long delayMillis = getDelayTime(isFirstRunning);
                if (isDebug()) {
                    LogUtil.d(TAG, "start " + (isFirstRunning ? "first" : "new") + " mtop task by " + delayMillis + "ms delayed");
                }
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // 1、检查connection
                                if (mHasCheckStartSession.compareAndSet(false, true)) {
                                    // Both outcomes clear the running flag before calling
                                    // startTask so the new call can claim it. The background loop
                                    // is restarted too, because it may have bailed out while the
                                    // check was pending.
                                    checkAndStartSession(
                                            new SessionGetCallback() {
                                                @Override
                                                public void onSessionGetFail(){
                                                    mCheckingStartSession.set(false);
                                                    mIsTaskRunning.set(false);
                                                    startTask();
                                                    startBgTask();
                                                }

                                                @Override
                                                public void onSessionGetSuccess(Session session) {
                                                    mCheckingStartSession.set(false);
                                                    mIsTaskRunning.set(false);
                                                    startTask();
                                                    startBgTask();
                                                }
                                            }
                                    );
                                } else {
                                    // 是否已经判断了 start Session，未判断完成继续等一轮
                                    if (mCheckingStartSession.get()) {
                                        if (isDebug()) {
                                            LogUtil.d(TAG, "checkAndStartSession is checking");
                                        }
                                        // Releases the flag and ends the round without
                                        // rescheduling; the session callback's startTask resumes
                                        // the loop. The second read below restarts at once if the
                                        // check finished between the two reads.
                                        mIsTaskRunning.set(false);
                                        if (!mCheckingStartSession.get()) {
                                            startTask();
                                        }
                                        return;
                                    }
                                    Async.on(
                                            () -> {
                                                // Batch size per round. For example, with a maximum
                                                // of 3 and 5 queued tasks, this round runs 3 and the
                                                // completion schedules another round after the
                                                // interval to run the other 2.
                                                int maxConsumeCount =  DinamicPreloadControl.getInstance().getStartReqMaxConsumeCount();
                                                for (int i = 0; i < maxConsumeCount; i++) {
                                                    MTopRequestTask requestTask = mRequestList.poll();
                                                    if (requestTask == null) {
                                                        break;
                                                    }
                                                    if (isDebug()) {
                                                        LogUtil.d(TAG, "intervalExecution " + requestTask.getTaskName());
                                                    }
                                                    // Exceptions from one task are caught so the rest of
                                                    // the batch still runs; they are logged only in
                                                    // debug.
                                                    try {
                                                        requestTask.getRunnable().run();
                                                    } catch (Exception e) {
                                                        if (isDebug()) {
                                                            LogUtil.e(TAG, e.toString());
                                                        }
                                                    }
                                                }
                                                return null;
                                            }
                                    )
                                            .complete(
                                                    () -> {
                                                        // Cleared before the size check so the startTask
                                                        // call can claim it. Posts made during the round
                                                        // only logged "just wait", so this reschedule is
                                                        // what picks up their tasks.
                                                        mIsTaskRunning.set(false);
                                                        if (isDebug()) {
                                                            LogUtil.d(TAG, "task has completed");
                                                        }
                                                        if (mRequestList.size() > 0) {
                                                            startTask();
                                                        }
                                                    }
                                            )
                                            .fire(Queues.obtainNetworkQueue());
                                }
                            }
                        },
                        delayMillis
                );

            } else {
                if (isDebug()) {
                    LogUtil.d(TAG, "task is running now, just wait");
                }
            }
        } else {
            if (isDebug()) {
                LogUtil.d(TAG, "isTaskPrepare:" + mIsTaskPrepare.get() + ", isHaveActivityStartup:" + mIsHaveActivityStartup.get());
            }
        }
    }


    /**
     * Background counterpart of startTask. It is gated only on an activity startup, not on
     * prepare(), uses the bg delays, and consumes a single task per round.
     */
    private void startBgTask() {
        if (!mIsHaveActivityStartup.get()) {
            if (isDebug()) {
                LogUtil.d(TAG, " not foreground activity startup");
            }
            return;

        }
        if (mIsBgTaskRunning.compareAndSet(false, true)) {
            // True only for the first background round scheduled on this instance.
            boolean isFirstRunning = mIsBgTaskFirstRunning.compareAndSet(false, true);
            // 执行未执行的mtop和内置异步任务
            long delayMillis = getBgDelayTime(isFirstRunning);
            if (isDebug()) {
                LogUtil.d(TAG, "start " + (isFirstRunning ? "first" : "new") + " bg mtop task by " + delayMillis + "ms delayed");
            }
            mHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 1、检查connection
                            if (mHasCheckStartSession.compareAndSet(false, true)) {
                                // Same once-per-process session check as the main loop, and its
                                // callbacks restart both loops.
                                checkAndStartSession(
                                        new SessionGetCallback() {
                                            @Override
                                            public void onSessionGetFail(){
                                                mCheckingStartSession.set(false);
                                                mIsBgTaskRunning.set(false);
                                                startBgTask();
                                                startTask();
                                            }

                                            @Override
                                            public void onSessionGetSuccess(Session session) {
                                                mCheckingStartSession.set(false);
                                                mIsBgTaskRunning.set(false);
                                                startBgTask();
                                                startTask();
                                            }
                                        }
                                );
                            } else {
                                // 是否已经判断了 start Session，未判断完成继续等一轮
                                if (mCheckingStartSession.get()) {
                                    if (isDebug()) {
                                        LogUtil.d(TAG, "checkAndStartSession is checking in bg");
                                    }
                                    // Same wait-and-recheck as the main loop; the session
                                    // callbacks call startBgTask when the check ends.
                                    mIsBgTaskRunning.set(false);
                                    if (!mCheckingStartSession.get()) {
                                        startBgTask();
                                    }
                                    return;
                                }
                                Async.on(
                                        () -> {
                                           // 消费在bg队列中顺序消费
                                             MTopRequestTask requestTask = mBgRequestList.poll();
                                                if (requestTask != null) {
                                                if (isDebug()) {
                                                    LogUtil.d(TAG, "bgExecution " + requestTask.getTaskName());
                                                }
                                                // A failing task is caught so the loop's completion
                                                // still runs and clears the running flag.
                                                try {
                                                    requestTask.getRunnable().run();
                                                } catch (Exception e) {
                                                    if (isDebug()) {
                                                        LogUtil.e(TAG, e.toString());
                                                    }
                                                }
                                            }
                                            return null;
                                        }
                                )
                                        .complete(
                                                () -> {
                                                    // Cleared before the size check so the rescheduling
                                                    // startBgTask call can claim the flag.
                                                    mIsBgTaskRunning.set(false);
                                                    if (isDebug()) {
                                                        LogUtil.d(TAG, "bg task has completed");
                                                    }
                                                    if (mBgRequestList.size() > 0) {
                                                        startBgTask();
                                                    }
                                                }
                                        )
                                        .fire(Queues.obtainNetworkQueue());
                            }
                        }
                    },
                    delayMillis
            );

        } else {
            if (isDebug()) {
                LogUtil.d(TAG, "bg task is running now, just wait");
            }
        }
    }

    private boolean isDebug() {
        // Logging is on in debug builds or when the runtime reports the https-hook flag; the two
        // report methods inline the same check.
        return SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook();
    }

    /**
     * 立即执行
     */
    private void immediateExecution(MTopRequestTask task) {
        if (isDebug()) {
            LogUtil.d(TAG, "immediateExecution " + task.getTaskName());
        }
        // On the main thread, a task not marked isBuildInAsync is moved to the network async
        // queue. Otherwise the runnable runs on the caller's thread, unguarded, so its exceptions
        // reach the caller.
        if (Looper.myLooper() == Looper.getMainLooper() && !task.isBuildInAsync()) {
            Async.on(
                    () -> {
                        task.getRunnable().run();
                        return null;
                    }
            )
                    .fireNetworkAsync();
        } else {
            task.getRunnable().run();
        }
    }

    private long getDelayTime(boolean isFirstRunning) {
        // Both values come from DinamicPreloadControl: the start delay for the first round and the
        // interval for every later round.
        return isFirstRunning ? DinamicPreloadControl.getInstance().getStartReqDelayMillTime() :  DinamicPreloadControl.getInstance().getStartReqIntervalMillTime();
    }

    private long getBgDelayTime(boolean isFirstRunning) {
        // Same choice as getDelayTime, using the background delay settings.
        return isFirstRunning ? DinamicPreloadControl.getInstance().getStartReqBgDelayMillTime() :  DinamicPreloadControl.getInstance().getStartReqBgIntervalMillTime();
    }

    /**
     * Requests a session from SessionCenter for the runtime's mtop app key in the ONLINE
     * environment, with a 6000 ms timeout, off the caller's thread. It only relays the outcome to
     * the given callback, and both callers treat success and failure the same.
     */
    private void checkAndStartSession(SessionGetCallback callback) {
        Async.on(
                () -> {
                    if (isDebug()) {
                        LogUtil.d(TAG, "checkAndStartSession");
                    }
                    SessionCenter sessionCenter =
                            SessionCenter.getInstance(
                                    new Config.Builder()
                                            .c(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey())
                                            .e(ENV.ONLINE)
                                            .a()
                            );

                    sessionCenter.asyncGet(
                            HttpUrl.h("https://acs.m.alibaba.com"),
                            SessionType.a,
                            6000L,
                            new SessionGetCallback() {

                                @Override
                                public void onSessionGetFail() {
                                    if (isDebug()) {
                                        LogUtil.d(TAG, "checkAndStartSession onFail");
                                    }
                                    // Failure still ends the wait, because the callers clear
                                    // mCheckingStartSession on it as well.
                                    callback.onSessionGetFail();
                                }

                                @Override
                                public void onSessionGetSuccess(Session session) {
                                    if (isDebug()) {
                                        LogUtil.d(TAG, "checkAndStartSession onSuccess, " + session.toString());
                                    }
                                    callback.onSessionGetSuccess(session);
                                }
                            }
                    );
                    return null;
                }
        )
                .fireNetworkAsync();
    }


    /**
     * Used only for background starts. It reuses the callback object if one already exists and
     * registers it on the application context.
     */
    private void initAppLifecycleListener() {
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    if (isDebug()) {
                        LogUtil.d(TAG,"onActivityCreated");
                    }
                    // Only the first created activity flips the flag and kicks both loops, which
                    // were waiting on it.
                    if (MTopRequestTaskManager.this.mIsHaveActivityStartup.compareAndSet(false, true)) {
                        startTask();
                        startBgTask();
                    }
                    // A background start that reaches an activity reports the transition, at most
                    // once per process.
                    if (!MTopRequestTaskManager.this.mIsForegroundStartup.get()) {
                        reportBgToFgStatsIfNeeded();
                    }
                    // Unregisters after the first create, so the listener handles a single
                    // activity; the remaining callbacks do nothing.
                    if(MTopRequestTaskManager.this.mActivityLifecycleCallbacks != null){
                        SourcingBase.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                    }
                }

                @Override
                public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityPreDestroyed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            };
        }
        SourcingBase.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * 若需要，则上报启动统计信息。
     */
    private void reportStartupStatsIfNeeded() {
        // Only the first call per process reports. The foreground flag is captured now, so a later
        // boot-finish callback still reports the value seen at init time.
        if (sHasReportedStartupStats.compareAndSet(false, true)) {
            final boolean isForeStartup = mIsForegroundStartup.get();
            // Sends now if boot is finished; otherwise defers the send to a boot-finish observer.
            if (SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
                doReportStartupStats(isForeStartup);
            } else {
                SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        doReportStartupStats(isForeStartup);
                    }
                });
            }
        }
    }

    /**
     * 若需要，则上报启动统计信息。【首次在后台再到前台调用】
     */
    private void reportBgToFgStatsIfNeeded() {
        // Same once-per-process guard and boot-finish deferral as reportStartupStatsIfNeeded.
        if (sHasReportedBgToFgStats.compareAndSet(false, true)) {
            if (SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
                doReportBgToFgStats();
            } else {
                SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        doReportBgToFgStats();
                    }
                });
            }
        }
    }

    /**
     * 执行上报启动统计信息。
     */
    private void doReportStartupStats(final boolean isForeStartup) {
        // Runs on a general async queue. Failures are caught and logged only in debug, so
        // reporting never throws into its caller.
        Async.on(
                () -> {
                    try {
                        // mStartReason is read when this job runs, not when the report was
                        // requested.
                        DinamicPreloadMonitor.sendStartupTrack(DinamicPreloadStartupTrackInfo.build(isForeStartup, mStartReason));
                    } catch (Exception e) {
                        if (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                                SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                            LogUtil.e(TAG, "Failed to report startup stats: " + e.toString());
                        }
                    }
                    return null;
                }
        ).fireAsync();
    }


    /**
     * 执行上报启动统计信息。【首次在后台再到前台调用】
     */
    private void doReportBgToFgStats() {
        // Same async, catch-and-debug-log pattern as doReportStartupStats.
        Async.on(
                () -> {
                    try {
                        DinamicPreloadMonitor.sendBgToFgTrack();
                    } catch (Exception e) {
                        if (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                                SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                            LogUtil.e(TAG, "Failed to report bg to fg stats: " + e.toString());
                        }
                    }
                    return null;
                }
        ).fireAsync();
    }

}
