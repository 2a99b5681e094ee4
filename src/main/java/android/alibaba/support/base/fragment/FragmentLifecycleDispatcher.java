/*
 * Process-wide hub that passes fragment lifecycle events to registered observers. A lazily created
 * singleton holds a locked list of callbacks. Each trigger method takes a snapshot of that list
 * and calls the matching method on every entry in registration order. The dispatcher does not
 * watch fragments itself: events arrive only when code calls the trigger methods, and an observer
 * hears only events fired after it registers.
 */
package android.alibaba.support.base.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentLifecycleDispatcher {
    private static FragmentLifecycleDispatcher sInstance;

    /**
     * Synchronized so two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized FragmentLifecycleDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentLifecycleDispatcher();
        }
        return sInstance;
    }

    private FragmentLifecycleDispatcher() {}

    /**
     * Fragment生命周期回调
     */
    public interface FragmentLifecycleCallbacks {
        void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);
        void onFragmentStarted(Fragment fragment);
        void onFragmentResumed(Fragment fragment);
        void onFragmentPaused(Fragment fragment);
        void onFragmentStopped(Fragment fragment);
        void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);
        void onFragmentDestroyed(Fragment fragment);
        void onFragmentAttach(Fragment fragment, Activity activity);
        void onFragmentDetach(Fragment fragment);
    }


    //***********************************************************************************************
    // Callbacks
    //***********************************************************************************************

    private final List<FragmentLifecycleCallbacks> mFragmentLifecycleCallbacks = new ArrayList<FragmentLifecycleCallbacks>();

    /**
     * Static shortcut that forwards to the singleton.
     */
    public static void registerFragmentLifecycleCallbacks(Application application,
                                                          FragmentLifecycleCallbacks callback) {
        getInstance().registerFragmentLifecycleCallbacks(callback);
    }

    public static void unregisterFragmentLifecycleCallbacks(Application application,
                                                            FragmentLifecycleCallbacks callback) {
        getInstance().unregisterFragmentLifecycleCallbacks(callback);
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentLifecycleCallbacks) {
            // ArrayList allows duplicates, so registering the same callback twice makes it fire
            // twice per event.
            mFragmentLifecycleCallbacks.add(callback);
        }
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentLifecycleCallbacks) {
            // Removes one occurrence only, so a callback registered twice needs two calls;
            // removing one that was never registered changes nothing.
            mFragmentLifecycleCallbacks.remove(callback);
        }
    }

    /**
     * Copies the list under the lock and calls out after releasing it, so a callback can register
     * or unregister during dispatch without a ConcurrentModificationException, and observer code
     * never runs while the lock is held.
     */
    private FragmentLifecycleCallbacks[] collectFragmentLifecycleCallbacks() {
        FragmentLifecycleCallbacks[] callbacks = null;
        synchronized (mFragmentLifecycleCallbacks) {
            if (mFragmentLifecycleCallbacks.size() > 0) {
                callbacks = mFragmentLifecycleCallbacks.toArray(new FragmentLifecycleCallbacks[0]);
            }
        }
        // An empty list yields a zero-length array, so the trigger loops simply do nothing.
        return callbacks == null ? new FragmentLifecycleCallbacks[0] : callbacks;
    }

    //***********************************************************************************************
    // Triggers
    //***********************************************************************************************

    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        // Changes a callback makes to the registrations during this loop affect only the next
        // event, since the loop walks the snapshot.
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentCreated(fragment, savedInstanceState);
        }
    }

    public void onFragmentStarted(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentStarted(fragment);
        }
    }

    public void onFragmentResumed(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentResumed(fragment);
        }
    }

    public void onFragmentPaused(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentPaused(fragment);
        }
    }

    public void onFragmentStopped(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentStopped(fragment);
        }
    }

    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentSaveInstanceState(fragment, outState);
        }
    }

    public void onFragmentDestroyed(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentDestroyed(fragment);
        }
    }

    public void onFragmentAttach(Fragment fragment, Activity activity) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentAttach(fragment, activity);
        }
    }

    /**
     * Same pattern as the other triggers; an exception thrown by one callback stops the rest from
     * running for this event.
     */
    public void onFragmentDetach(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentDetach(fragment);
        }
    }
}
