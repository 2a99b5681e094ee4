/*
 * Tracks live activities through lifecycle callbacks in a list of weak references, oldest first,
 * plus a separate weak reference to the resumed activity. Creation and resume move an activity to
 * the end of the list, destruction removes it, and pause clears the resumed reference when it
 * matches. Queries first drop references whose activities were collected. All shared state is
 * guarded by the instance lock.
 */
package android.alibaba.support.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录应用中存活的 Activity：最上层的 Activity、当前处于前台（resumed）的 Activity，
 * 以及首页是否还在栈中。需要注册为 {@link Application.ActivityLifecycleCallbacks}。
 */
public class ActivityTraceHelper implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTraceHelper INSTANCE = new ActivityTraceHelper();

    /**
     * The last element is the most recently created or resumed activity, and each activity appears
     * at most once because moveToTop removes it before adding it again.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private WeakReference<Activity> mActiveActivity;

    private ActivityTraceHelper() {
    }

    public static ActivityTraceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 最近创建或回到前台、仍存活的 Activity；没有时返回 null
     */
    public synchronized WeakReference<Activity> getTopActivity() {
        purge();
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * 当前处于前台的 Activity；应用在后台时返回 null
     */
    public synchronized Reference<Activity> getActiveActivity() {
        // Returns null also when the collector has cleared the reference, not only when no
        // activity is resumed.
        if (mActiveActivity == null || mActiveActivity.get() == null) {
            return null;
        }
        return mActiveActivity;
    }

    /**
     * 首页 Activity（{@link Router#getAppHomeActivity()}）是否还存活
     */
    public synchronized boolean isHomeExists() {
        Class home = Router.getInstance().getAppHomeActivity();
        if (home == null) {
            return false;
        }
        purge();
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            // A finishing home activity counts as gone even while it is still in the list.
            if (activity != null && home.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private void purge() {
        Iterator<WeakReference<Activity>> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }

    private void remove(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            // Cleared references are dropped in the same pass, so removing an activity also purges
            // the list.
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }

    private void moveToTop(Activity activity) {
        remove(activity);
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * An activity that is created but never resumed still becomes the top activity.
     */
    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        moveToTop(activity);
        mActiveActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Clears the reference only when the paused activity is the resumed one, so a late pause
        // after another activity has resumed leaves the newer reference in place.
        if (mActiveActivity != null && mActiveActivity.get() == activity) {
            mActiveActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
        if (mActiveActivity != null && mActiveActivity.get() == activity) {
            mActiveActivity = null;
        }
    }
}
