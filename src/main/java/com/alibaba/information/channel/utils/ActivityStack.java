package com.alibaba.information.channel.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The stack of open trend detail pages, so one "close" can finish the whole chain of nested
 * detail pages. Pages are held weakly.
 */
public class ActivityStack {

    private static ActivityStack sInstance;

    private final ArrayList<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null) {
            mActivities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Removes the page on top of the stack.
     */
    public synchronized void popActivity() {
        if (!mActivities.isEmpty()) {
            mActivities.remove(mActivities.size() - 1);
        }
    }

    /**
     * Finishes every page on the stack, top first, and empties it.
     */
    public synchronized void finishActivities() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
