/*
 * Ties a callback to the lifetime of one activity or fragment, so the caller learns when that
 * context ends. Each constructor stores one of four context kinds. active() first refuses a
 * context that is already finishing or detached. It then registers the watcher by the mechanism
 * for that kind and drops the context references: lifecycle callbacks for an androidx fragment,
 * the shared ActivityCallbackWatch map for either activity kind, or a headless HolderFragment for
 * a platform fragment. release() undoes whichever registration was made, so the expected order is
 * construct, call active() once, then release().
 */
package android.nirvana.core.async.internal;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class ContextWatcher {

    /**
     * Called when the watched context ends, which may be on a fragment destroy, a holder detach or
     * an activity destroy.
     */
    public interface ContextUnavailableWatcher {

        void onContextUnavailable();

    }

    /**
     * Each constructor assigns just one of these four, and active() nulls all of them once it has
     * registered.
     */
    private Activity mAppActivity;
    private FragmentActivity mSupportActivity;
    private Fragment mFragment;
    private androidx.fragment.app.Fragment mSupportFragment;

    /**
     * Key from ActivityCallbackWatch that release() uses to remove this watcher; it is null when
     * no activity was watched or the registration was refused.
     */
    private Pair<Integer, ContextUnavailableWatcher> mWatcherPair = null;

    private SupportFragmentCallback mSupportFragmentCallback;
    private HolderFragment mHolderFragment;

    public ContextWatcher(Activity activity) {
        mAppActivity = activity;
    }

    public ContextWatcher(FragmentActivity fragmentActivity) {
        mSupportActivity = fragmentActivity;
    }

    public ContextWatcher(Fragment fragment) {
        mFragment = fragment;
    }

    public ContextWatcher(androidx.fragment.app.Fragment fragment) {
        mSupportFragment = fragment;
    }

    /**
     * Chooses the manager that will host the HolderFragment: the activity's own manager, or a
     * fragment's child manager once it is added, otherwise the manager the fragment belongs to. It
     * returns null when no platform context is held or the fragment has no manager, and active()
     * then adds no holder.
     */
    private FragmentTransaction beginFragmentTransaction() {

        FragmentTransaction fragmentTransaction;

        if (mAppActivity != null) {
            fragmentTransaction = mAppActivity.getFragmentManager().beginTransaction();
        } else if (mFragment != null) {
            if (mFragment.isAdded()) {
                fragmentTransaction = mFragment.getChildFragmentManager().beginTransaction();
            } else {
                android.app.FragmentManager fragmentManager = mFragment.getFragmentManager();
                fragmentTransaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
            }
        } else {
            fragmentTransaction = null;
        }
        return fragmentTransaction;

    }

    /**
     * Uses the manager that owns the fragment, not its child manager, so callbacks there see this
     * fragment's own destroy.
     */
    private FragmentManager getSupportFragmentManager() {

        FragmentManager fragmentManager = null;

        if (mSupportFragment != null) {
            fragmentManager = mSupportFragment.getFragmentManager();
        }

        return fragmentManager;
    }

    private void releaseContext() {
        mAppActivity = null;
        mSupportActivity = null;
        mFragment = null;
        mSupportFragment = null;
    }

    /**
     * Returns false, registering nothing and keeping the context, when the activity is finishing
     * or the fragment is detached. Otherwise it returns true, even when no context is held or no
     * registration could be made. The branch order tries an androidx fragment first, then the
     * androidx activity, the platform activity and the platform fragment.
     */
    public boolean active(ContextUnavailableWatcher contextUnavailableWatcher) {

        if (mSupportActivity != null && mSupportActivity.isFinishing()) {
            return false;
        } else if (mAppActivity != null && mAppActivity.isFinishing()) {
            return false;
        } else if (mSupportFragment != null && mSupportFragment.isDetached()) {
            return false;
        } else if (mFragment != null && mFragment.isDetached()) {
            return false;
        }

        if (mSupportFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                // 向 fragmentManager 注册一个 FragmentLifecycleCallbacks 然后在 FragmentLifecycleCallbacks 中
                // 当监听 Support Fragment onDestroy 时 通知接口监听者
                SupportFragmentCallback supportFragmentCallback = new SupportFragmentCallback();
                supportFragmentCallback.setContextUnavailableWatcher(
                        contextUnavailableWatcher,
                        fragmentManager,
                        mSupportFragment
                );
                // A registration failure is swallowed, but the callback is still stored so that
                // release() can try to unregister it.
                try {
                    supportFragmentCallback.registerCallback();
                } catch (Throwable throwable) {
                }
                mSupportFragmentCallback = supportFragmentCallback;
            }
        } else if (mSupportActivity != null) {
            // The result is null when the activity is already finishing, and release() then has
            // nothing to remove.
            mWatcherPair = ActivityCallbackWatch.registerContextUnavailableWatcher(
                    mSupportActivity,
                    contextUnavailableWatcher
            );
        } else if (mAppActivity != null) {
            mWatcherPair = ActivityCallbackWatch.registerContextUnavailableWatcher(
                    mAppActivity,
                    contextUnavailableWatcher
            );
        } else if (mFragment != null) {
            FragmentTransaction transaction = beginFragmentTransaction();
            if (transaction != null) {
                HolderFragment holderFragment = new HolderFragment();
                holderFragment.setContextUnavailableWatcher(contextUnavailableWatcher);
                try {
                    // The holder is added with a tag and no view, and its onDetach fires the
                    // watcher. A failed commit is only printed, and the holder is still kept for
                    // release().
                    transaction.add(holderFragment, "AsyncJobHolder").commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHolderFragment = holderFragment;
            }
        }

        // Every path that gets this far clears the context, so a second active() call finds
        // nothing to register.
        releaseContext();
        return true;
    }

    public void release() {

        // Each handle is checked on its own, so release() does nothing when active() made no
        // registration.
        if (mSupportFragmentCallback != null) {
            try {
                mSupportFragmentCallback.unregisterCallback();
            } catch (Throwable throwable) {
            }
        }
        mSupportFragmentCallback = null;

        if (mWatcherPair != null) {
            ActivityCallbackWatch.unregisterContextUnavailableWatcher(mWatcherPair);
        }

        if (mHolderFragment != null) {
            // 清除监听
            mHolderFragment.setContextUnavailableWatcher(null);
            // The watcher was cleared above so that the detach caused by this removal does not
            // fire it.
            try {
                if (!mHolderFragment.isDetached()) {
                    // On API 24 and later the removal commits synchronously, so the holder is gone
                    // before release() returns; older versions only queue it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FragmentTransaction transaction = mHolderFragment.getFragmentManager().beginTransaction();
                        transaction.remove(mHolderFragment).commitNowAllowingStateLoss();
                    } else {
                        FragmentTransaction transaction = mHolderFragment.getFragmentManager().beginTransaction();
                        transaction.remove(mHolderFragment).commitAllowingStateLoss();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        mHolderFragment = null;

    }

    /**
     * Registered without recursion on the fragment's own manager, so only fragments directly in
     * that manager are reported.
     */
    public static class SupportFragmentCallback extends FragmentManager.FragmentLifecycleCallbacks {

        FragmentManager mFragmentManager;
        androidx.fragment.app.Fragment mFragment;
        ContextUnavailableWatcher mContextUnavailableWatcher;

        /**
         * The watcher is cleared before it is called, so a second matching destroy event does not
         * fire it again.
         */
        private void onContextUnavailable() {
            ContextUnavailableWatcher watcher = mContextUnavailableWatcher;
            mContextUnavailableWatcher = null;
            if (watcher != null) {
                watcher.onContextUnavailable();
            }
        }

        public void setContextUnavailableWatcher(
                ContextUnavailableWatcher watcher,
                FragmentManager fragmentManager,
                androidx.fragment.app.Fragment fragment
        ) {
            mContextUnavailableWatcher = watcher;
            mFragmentManager = fragmentManager;
            mFragment = fragment;
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, androidx.fragment.app.Fragment f) {
            super.onFragmentDestroyed(fm, f);
            if (isInvokeContextUnavailable(fm, f)) {
                onContextUnavailable();
            }
        }

        /**
         * The event matches unless both fragments are known and differ. Example: while watching
         * fragment A, the destroy of sibling B gives false, and the destroy of A or a null f gives
         * true.
         */
        private boolean isInvokeContextUnavailable(
                FragmentManager fm,
                androidx.fragment.app.Fragment f
        ) {
            boolean result = true;
            if (f != null) {
                if (mFragment != null && mFragment != f) {
                    result = false;
                }
            }
            return result;
        }

        public void registerCallback() {
            if (mFragmentManager != null) {
                mFragmentManager.registerFragmentLifecycleCallbacks(this, false);
            }
        }

        public void unregisterCallback() {
            if (mFragmentManager != null) {
                mFragmentManager.unregisterFragmentLifecycleCallbacks(this);
            }
        }

    }

    /**
     * Headless platform fragment that fires its watcher, while one is set, on every detach.
     */
    public static class HolderFragment extends Fragment {

        ContextUnavailableWatcher mContextUnavailableWatcher;

        @Override
        public void onDetach() {
            if (mContextUnavailableWatcher != null) {
                mContextUnavailableWatcher.onContextUnavailable();
            }
            super.onDetach();
        }

        public void setContextUnavailableWatcher(ContextUnavailableWatcher watcher) {
            mContextUnavailableWatcher = watcher;
        }

    }

    /**
     * Process-wide callback that keeps a list of watchers for each activity and fires them when
     * that activity is destroyed. Activities are keyed by hashCode(), so two live activities with
     * equal hash codes share one list. Every access to the map goes through mLocker.
     */
    public static class ActivityCallbackWatch implements Application.ActivityLifecycleCallbacks {

        private static ActivityCallbackWatch sActivityCallbackWatch;
        private static boolean hasRegister;
        private final Object mLocker = new Object();
        private final SparseArrayCompat<ArrayList<ContextUnavailableWatcher>> mActivityMaps =
                new SparseArrayCompat<>();

        private ActivityCallbackWatch() {

        }

        /**
         * Copies the list under the lock and calls the watchers outside it, so a watcher can
         * unregister itself without changing the list being iterated. A watcher that throws stops
         * the remaining calls, but the entry is removed in every case.
         */
        private void notifyActivityDestroyed(int key) {

            try {
                ArrayList<ContextUnavailableWatcher> watchers;
                synchronized (mLocker) {
                    ArrayList<ContextUnavailableWatcher> current = mActivityMaps.get(key);
                    watchers = current != null ? new ArrayList<>(current) : null;
                }

                if (watchers != null) {
                    for (ContextUnavailableWatcher watcher : watchers) {
                        watcher.onContextUnavailable();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            synchronized (mLocker) {
                mActivityMaps.remove(key);
            }

        }

        /**
         * Synchronized so that concurrent first calls install only one instance. A null
         * application installs nothing, and later registrations then return null.
         */
        public static synchronized void registerActivityCallback(Application application) {

            if (application == null) {
                return;
            }
            if (!hasRegister) {
                if (sActivityCallbackWatch == null) {
                    sActivityCallbackWatch = new ActivityCallbackWatch();
                    application.registerActivityLifecycleCallbacks(sActivityCallbackWatch);
                    hasRegister = true;
                }
            }

        }

        /**
         * Returns null when the activity or watcher is null, no shared instance exists, or the
         * activity is finishing. The same watcher added twice is stored twice and fires twice.
         */
        public static Pair<Integer, ContextUnavailableWatcher> registerContextUnavailableWatcher(
                Activity activity,
                ContextUnavailableWatcher watcher
        ) {

            if (activity == null || watcher == null) {
                return null;
            }

            if (!hasRegister) {
                registerActivityCallback(activity.getApplication());
            }

            if (sActivityCallbackWatch == null) {
                return null;
            }

            if (activity.isFinishing()) {
                return null;
            }

            Pair<Integer, ContextUnavailableWatcher> watcher2 =
                    new Pair<>(activity.hashCode(), watcher);

            synchronized (sActivityCallbackWatch.mLocker) {
                ArrayList<ContextUnavailableWatcher> watchers =
                        sActivityCallbackWatch.mActivityMaps.get(watcher2.first);
                if (watchers == null) {
                    watchers = new ArrayList<>();
                    sActivityCallbackWatch.mActivityMaps.put(watcher2.first, watchers);
                }
                watchers.add(watcher);
            }

            return watcher2;

        }

        /**
         * Removes one occurrence of the watcher and drops the activity's key once its list is
         * empty. Example: from [a, b], removing a leaves [b], and then removing b deletes the key.
         */
        public static void unregisterContextUnavailableWatcher(
                Pair<Integer, ContextUnavailableWatcher> watcherPair
        ) {

            if (watcherPair != null && sActivityCallbackWatch != null) {
                synchronized (sActivityCallbackWatch.mLocker) {
                    ArrayList<ContextUnavailableWatcher> watchers =
                            sActivityCallbackWatch.mActivityMaps.get(watcherPair.first);
                    if (watchers != null) {
                        watchers.remove(watcherPair.second);
                        if (watchers.isEmpty()) {
                            sActivityCallbackWatch.mActivityMaps.remove(watcherPair.first);
                        }
                    }
                }
            }

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * The hash code here matches the key that registration used.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == null) {
                return;
            }
            notifyActivityDestroyed(activity.hashCode());
        }

    }

}
