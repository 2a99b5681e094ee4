/*
 * Tracks which activities of the app are visible and passes Android activity lifecycle callbacks
 * on to registered listeners. init must run first: it stores the Application and registers one
 * AMUIActivityLifeMonitor, and registerMonitor throws until then. The monitor counts started
 * activities, sets the foreground flag and the weak top-activity reference, and tells listeners on
 * each start whether the app just came to the front and on each stop whether it just went to the
 * back.
 */
package com.alibaba.alimeeting.uisdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AMUISDKAppStateMonitor {

    @SuppressLint("StaticFieldLeak")
    private static AMUISDKAppStateMonitor sMonitor = null;

    static {
        ReportUtil.by(938069224);
    }

    /**
     * Creates the single instance on first call; the constructor is private, so this is the only
     * way to obtain one.
     */
    public static AMUISDKAppStateMonitor getInstance() {
        if (sMonitor == null) {
            sMonitor = new AMUISDKAppStateMonitor();
        }
        return sMonitor;
    }


    private Application mApp;
    private WeakReference<Activity> topActivity;
    private List<AMUIAbsAppStateListener> mListeners = new ArrayList<>();
    private boolean mHasRegistered = false;
    private boolean mIsInForeground = false;

    private AMUISDKAppStateMonitor() {

    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    /**
     * Calling again replaces the stored Application, but mHasRegistered stops the callbacks from
     * being registered twice, which would deliver every event twice.
     */
    public void init(Application app) {
        this.mApp = app;

        if (!mHasRegistered) {
            mApp.registerActivityLifecycleCallbacks(new AMUIActivityLifeMonitor());
            mHasRegistered = true;
        }
    }

    /**
     * A null listener is ignored. Off the main thread the add is posted, so the listener may not
     * be in the list yet when this returns.
     */
    public void registerMonitor(final AMUIAbsAppStateListener listener) {
        if (mApp == null)
            throw new IllegalArgumentException("AppStateMonitor must be init at application");
        if (listener == null)
            return;

        if (AMUISchedulerUtils.isInMainThread()) {
            addListener(listener);
        } else {
            AMUISchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    addListener(listener);
                }
            });
        }
    }

    void addListener(AMUIAbsAppStateListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        if (!mHasRegistered) {
            mApp.registerActivityLifecycleCallbacks(new AMUIActivityLifeMonitor());
            mHasRegistered = true;
        }
    }

    public void unregisterMonitor(final AMUIAbsAppStateListener listener) {
        if (listener == null)
            return;
        if (AMUISchedulerUtils.isInMainThread()) {
            removeListener(listener);
        } else {
            AMUISchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    removeListener(listener);
                }
            });
        }
    }

    void removeListener(AMUIAbsAppStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Subclasses must handle start and stop; the created, destroyed, resumed and paused hooks do
     * nothing by default.
     */
    public abstract static class AMUIAbsAppStateListener {
        static {
            ReportUtil.by(1786674362);
        }

        protected void onActivityCreated(Activity activity) {

        }

        protected void onActivityDestroyed(Activity activity) {

        }

        protected void onActivityResumed(Activity activity) {

        }

        protected void onActivityPaused(Activity activity) {

        }

        protected abstract void onActivityStop(Activity activity, boolean isAppGoBack);

        protected abstract void onActivityStart(Activity activity, boolean isAppGoFront);

    }


    class AMUIActivityLifeMonitor implements Application.ActivityLifecycleCallbacks {
        /**
         * Activities started and not yet stopped; zero means no activity is visible and the app is
         * in the background.
         */
        private int mCurrentPage = 0;

        static {
            ReportUtil.by(-990397293);
            ReportUtil.by(-1894394539);
        }

        public AMUIActivityLifeMonitor() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (AMUIAbsAppStateListener listener : mListeners) {
                listener.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: with the count at 0 this start marks the app foreground and passes isFirst
            // true; listeners are told before the count rises to 1.
            boolean isFirst = false;
            if (mCurrentPage == 0) {
                mIsInForeground = true;
                isFirst = true;
            }
            getInstance().topActivity = new WeakReference<>(activity);
            notifyListeners(activity, true, isFirst);
            mCurrentPage += 1;
        }

        void notifyListeners(Activity activity, boolean isStart, boolean isFirst) {
            // Iterates over a copy so a listener can register or unregister during its callback
            // without breaking the loop.
            for (AMUIAbsAppStateListener listener : new ArrayList<>(mListeners)) {
                if (isStart) {
                    listener.onActivityStart(activity, isFirst);
                } else {
                    listener.onActivityStop(activity, isFirst);
                }
            }
        }

        private void notifyActivityDestroyed(Activity activity) {
            for (AMUIAbsAppStateListener listener : mListeners) {
                listener.onActivityDestroyed(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (AMUIAbsAppStateListener listener : mListeners) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (AMUIAbsAppStateListener listener : mListeners) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            // The decrement runs 100 ms later on the main thread, so a start within that time
            // keeps the count above zero and no go-to-back is reported. Example: count 1, stop, a
            // new start raises it to 2, then the delayed decrement leaves 1.
            AMUISchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    mCurrentPage -= 1;
                    boolean isLastActivity = false;
                    if (mCurrentPage == 0) {
                        isLastActivity = true;
                        mIsInForeground = false;
                    }
                    notifyListeners(activity, false, isLastActivity);
                }
            }, 100L);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            notifyActivityDestroyed(activity);
            // Listeners hear of the destroy first; topActivity is cleared only if it still points
            // at this activity, so destroying a background activity keeps the current top.
            if (null == topActivity) {
                return;
            }
            if (topActivity.get() == activity) {
                topActivity = null;
            }
        }
    }
}
