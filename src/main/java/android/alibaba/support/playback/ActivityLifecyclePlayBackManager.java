/*
 * Records the lifecycle events of a startup activity into a queue and later replays them, in the
 * same order, to a single ActivityLifecycleCallbacks proxy. Activities such as BaseStartupActivity
 * call recordLifecycleState and the record*Bundle methods from their lifecycle overrides while
 * playback is enabled. startPlayBack then drains the queue on the main thread, sends each event to
 * the proxy given to setLifecycleProxy, and resets the flags and bundles. initAppLifecycleListener
 * captures the first activity's class name so that isStartupActivity can recognise it. All state
 * lives in one lazily created singleton, so enablePlayBack must come before the recording calls,
 * and setLifecycleProxy before startPlayBack, for anything to be replayed.
 */
package android.alibaba.support.playback;

import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 记录启动Activity的生命周期事件，并在之后回放给生命周期代理
 */
public class ActivityLifecyclePlayBackManager {

    private static final String TAG = "ActivityLifecyclePlayBackManager";

    // 启动业务的Activity名称
    private String mStartupActivityClsName = null;

    // 是否开启录制回放开关
    private boolean mIsEnablePlayBack = false;

    // 是否已启动回放
    private boolean mStartPlayFlag = false;

    // Activity.onCreate(Bundle)的参数，用于传给Activity的回放方法使用
    private Bundle mOnCreateBundle = null;

    // Activity.onSaveInstanceState(Bundle)的参数，用于传给Activity的回放方法使用
    private Bundle mOnSavedInstanceStateBundle = null;

    // Activity生命周期/事件 缓存队列
    private Deque<String> activityLifecycleStateList = new ConcurrentLinkedDeque<>();

    /** Activity生命周期系统回调的代理类 */
    private Application.ActivityLifecycleCallbacks lifecycleProxy = null;

    /** 回放的时候实际使用的Activity名称 */
    private String mCallbackActivityClsName = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ActivityLifecyclePlayBackManager mInstance = null;
    public static ActivityLifecyclePlayBackManager getInstance() {
        if(mInstance == null) {
            synchronized (ActivityLifecyclePlayBackManager.class) {
                // The unlocked check keeps the common path lock-free; this second check under the
                // class lock stops two threads that both saw null from each creating an instance.
                if(mInstance == null) {
                    mInstance = new ActivityLifecyclePlayBackManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Handler bound to the main looper, created on first use by getHandler; startPlayBack posts
     * through it when it is called off the main thread.
     */
    private Handler mHandler;
    private Handler getHandler(){
        if(mHandler==null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * True in debug builds or when the runtime context reports the HTTPS hook; here it only gates
     * extra logging.
     */
    private boolean isDebug(){
        return (SourcingBase.getInstance().getRuntimeContext().isDebug() ||
                SourcingBase.getInstance().getRuntimeContext().isHttpsHook());
    }

    /**
     * 关闭回放功能
     */
    public void disablePlayBack(){
        LogUtil.d(TAG, "play back is set to disabled");
        // Once false, the record methods drop every event, and startPlayBack skips dispatch but
        // still notifies its listener.
        mIsEnablePlayBack = false;
    }

    /**
     * 开启回放功能
     */
    public void enablePlayBack(){
        LogUtil.d(TAG, "play back is set to enabled");
        // Must be set before the startup activity's onCreate for its events to be queued;
        // startPlayBack clears it again after a replay.
        mIsEnablePlayBack = true;
    }

    /**
     * Kept in a field so the callback can unregister itself after the first activity is seen.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;


    public void initAppLifecycleListener() {
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                    // Runs before the created activity's own onCreate, so the startup class name
                    // is set before BaseStartupActivity.onCreate asks isStartupActivity; the
                    // platform dispatches this callback only on API 29 and later.
                    try {
                        if (isDebug()) {
                            LogUtil.d(TAG, "onActivityPreCreated, set startup activity cls name");
                            String clsName = activity.getComponentName().getClassName();
                            LogUtil.d(TAG, clsName);
                        }
                        // 赋值启动业务的Activity名称
                        ActivityLifecyclePlayBackManager.getInstance().setStartupActivity(activity.getComponentName().getClassName());

                        // Unregistering after the first activity stops later activities from
                        // overwriting the recorded startup class name.
                        if (mActivityLifecycleCallbacks != null) {
                            Application app = SourcingBase.getInstance().getApplicationContext();
                            // 注销监听
                            app.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                        }
                    } catch (Throwable e) {
                        e.toString();
                    }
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
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPreDestroyed(@NonNull Activity activity) {

                }
            };
        }
        // Registration happens on every call, while the callback object is built only on the first
        // call.
        Application app = SourcingBase.getInstance().getApplicationContext();
        app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * 判断传入的activity是否为启动页
     */
    public boolean isStartupActivity(Activity activity){
        // False when no startup name has been recorded or activity is null; compares the fully
        // qualified class name, the same form that initAppLifecycleListener passes to
        // setStartupActivity.
        return !TextUtils.isEmpty(mStartupActivityClsName) && activity!=null &&
                activity.getComponentName().getClassName().equals(mStartupActivityClsName);
    }

    @MainThread
    public void recordLifecycleState(String state) {
        // Events are dropped while a replay is running, so nothing triggered by a replayed
        // callback is queued behind it, and also when playback is disabled.
        if (mStartPlayFlag) return;
        if (!mIsEnablePlayBack) return;
        LogUtil.d(TAG, "record lifecycle state: "+state);
        // Appended at the tail; startPlayBack consumes from the head, so replay order equals
        // recording order.
        activityLifecycleStateList.addLast(state);
    }

    public void recordOnCreateBundle(Bundle bundle) {
        if (mStartPlayFlag) return;
        if (!mIsEnablePlayBack) return;
        // Only the latest bundle is kept: a second onCreate overwrites the first, and a null
        // savedInstanceState is stored as null.
        mOnCreateBundle = bundle;
    }

    public void recordOnSaveInstanceStateBundle(Bundle bundle) {
        if (mStartPlayFlag) return;
        if (!mIsEnablePlayBack) return;
        // Keeps the latest outState reference, and replay passes this same Bundle to every
        // save-instance callback.
        mOnSavedInstanceStateBundle = bundle;
    }

    /**
     * 记录启动Activity的类名
     */
    public void setStartupActivity(String activityClsName){
        // Null or empty names are ignored, so an earlier valid name is kept.
        if(TextUtils.isEmpty(activityClsName)) return;
        mStartupActivityClsName = activityClsName;
    }

    /**
     * 开始回放
     */
    @MainThread
    public void startPlayBack(Activity activity, ActivityLifecyclePlayBackListener listener){
        // 保存当前Activity的名称
        if (activity != null) {
            // Stores the simple class name, unlike mStartupActivityClsName, which holds the fully
            // qualified name; a null activity leaves the previous value unchanged.
            mCallbackActivityClsName = activity.getClass().getSimpleName();
        }

        // The thread check decides whether to run directly or post, so both the replay and the
        // listener run on the main thread either way.
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        // 在主线程直接执行，否则切到主线程执行
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With playback disabled nothing is dispatched or reset, but the listener below is
                // still notified.
                if (mIsEnablePlayBack) {
                    // Set for the length of the drain so record calls made by replayed callbacks
                    // are ignored.
                    mStartPlayFlag = true;

                    // 回调
                    Application.ActivityLifecycleCallbacks callback = lifecycleProxy;
                    // Without a proxy or an activity the queue is not drained, yet the flags and
                    // bundles below are still reset.
                    if (callback != null && activity != null) {
                        LogUtil.d(TAG, "play back starting");
                        //获取最前面的回调，并执行
                        String activityLifecycleState = null;
                        // Loops until the deque is empty, removing each entry from the head before
                        // dispatching it. Example: a queue of ON_CREATED, ON_STARTED, ON_RESUMED
                        // becomes onActivityCreated(activity, mOnCreateBundle),
                        // onActivityStarted(activity), onActivityResumed(activity), and leaves the
                        // queue empty.
                        while ((activityLifecycleState = activityLifecycleStateList.peekFirst()) != null) {
                            activityLifecycleState = activityLifecycleStateList.pollFirst();
                            // Empty strings are skipped; unknown names reach default and are
                            // dropped.
                            if (!TextUtils.isEmpty(activityLifecycleState)) {
                                switch (activityLifecycleState) {
                                    case ActivityLifecycleState.ON_CREATED:
                                        LogUtil.d(TAG, "play back onActivityCreated");
                                        callback.onActivityCreated(activity, mOnCreateBundle);
                                        break;
                                    case ActivityLifecycleState.ON_POST_CREATED:
                                        // The pre and post callbacks exist on
                                        // ActivityLifecycleCallbacks only from API 29, so below Q
                                        // these entries are consumed without being dispatched.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostCreated");
                                            callback.onActivityPostCreated(activity, mOnCreateBundle);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_CREATED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreCreated");
                                            callback.onActivityPreCreated(activity, mOnCreateBundle);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_RESUMED:
                                        LogUtil.d(TAG, "play back onActivityResumed");
                                        callback.onActivityResumed(activity);
                                        break;
                                    case ActivityLifecycleState.ON_POST_RESUMED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostResumed");
                                            callback.onActivityPostResumed(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_RESUMED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreResumed");
                                            callback.onActivityPreResumed(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_POST_STARTED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostStarted");
                                            callback.onActivityPostStarted(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_STARTED:
                                        LogUtil.d(TAG, "play back onActivityStarted");
                                        callback.onActivityStarted(activity);
                                        break;
                                    case ActivityLifecycleState.ON_PRE_STARTED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreStarted");
                                            callback.onActivityPreStarted(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_DESTROYED:
                                        LogUtil.d(TAG, "play back onActivityDestroyed");
                                        callback.onActivityDestroyed(activity);
                                        break;
                                    case ActivityLifecycleState.ON_POST_DESTROYED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostDestroyed");
                                            callback.onActivityPostDestroyed(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_DESTROYED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreDestroyed");
                                            callback.onActivityPreDestroyed(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_STOP:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreStopped");
                                            callback.onActivityPreStopped(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_SAVE_INSTANCED:
                                        LogUtil.d(TAG, "play back onActivitySaveInstanceState");
                                        // The callback's outState parameter is non-null, so an
                                        // empty Bundle is supplied when no outState was recorded.
                                        Bundle outState = mOnSavedInstanceStateBundle != null ? mOnSavedInstanceStateBundle : new Bundle();
                                        callback.onActivitySaveInstanceState(activity, outState);
                                        break;
                                    case ActivityLifecycleState.ON_POST_SAVE_INSTANCED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostSaveInstanceState");
                                            Bundle outState2 = mOnSavedInstanceStateBundle != null ? mOnSavedInstanceStateBundle : new Bundle();
                                            callback.onActivityPostSaveInstanceState(activity, outState2);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_SAVE_INSTANCED:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPreSaveInstanceState");
                                            Bundle outState1 = mOnSavedInstanceStateBundle != null ? mOnSavedInstanceStateBundle : new Bundle();
                                            callback.onActivityPreSaveInstanceState(activity, outState1);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PAUSE:
                                        LogUtil.d(TAG, "play back onActivityPaused");
                                        callback.onActivityPaused(activity);
                                        break;
                                    case ActivityLifecycleState.ON_POST_PAUSE:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostPaused");
                                            callback.onActivityPostPaused(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_PRE_PAUSE:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPrePaused");
                                            callback.onActivityPrePaused(activity);
                                        }
                                        break;
                                    case ActivityLifecycleState.ON_STOP:
                                        LogUtil.d(TAG, "play back onActivityStopped");
                                        callback.onActivityStopped(activity);
                                        break;
                                    case ActivityLifecycleState.ON_POST_STOP:
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            LogUtil.d(TAG, "play back onActivityPostStopped");
                                            callback.onActivityPostStopped(activity);
                                        }
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                        LogUtil.d(TAG, "play back ending");
                    }
                    // 回放完成将各个标识量归初始值
                    mIsEnablePlayBack = false;
                    mStartPlayFlag = false;
                    mOnCreateBundle = null;
                    mOnSavedInstanceStateBundle = null;
                }
                // Called after the reset, whether or not anything was replayed.
                if(listener != null){
                    listener.playBackFinished();
                }
            }
        };
        // On the main thread the replay finishes before startPlayBack returns; otherwise it runs
        // later, when the main looper handles the posted runnable.
        if(isMainThread){
            runnable.run();
        }else{
            getHandler().post(runnable);
        }
    }


    public String getCallbackActivityClsName() {
        return mCallbackActivityClsName;
    }

    public String getStartupActivityClsName() {
        return mStartupActivityClsName;
    }

    public boolean isBootFinished() {
        // Delegates to the shared runtime context; the startup base activities use it to decide
        // whether to turn playback off.
        return SourcingBase.getInstance().getRuntimeContext().isBootFinish();
    }

    public boolean isEnablePlayBack() {
        return mIsEnablePlayBack;
    }

    public boolean isStartPlayFlag() {
        // True only while the replay runnable is running.
        return mStartPlayFlag;
    }

    public void setLifecycleProxy(Application.ActivityLifecycleCallbacks callbackProxy) {
        // The runnable reads the proxy once when it starts, so a later change does not affect a
        // replay already in progress.
        this.lifecycleProxy = callbackProxy;
    }


}
