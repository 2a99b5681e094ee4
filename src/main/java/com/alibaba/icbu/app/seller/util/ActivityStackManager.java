package com.alibaba.icbu.app.seller.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the seller screens that are open, the newest on top. Screens add themselves when
 * created and are removed when they finish.
 */
public class ActivityStackManager {

    private static final ActivityStackManager sInstance = new ActivityStackManager();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return sInstance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activityStack.push(activity);
        }
    }

    /**
     * Removes the screen from the stack and finishes it if it is still running.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes the top depth screens.
     */
    public synchronized void popupActivity(int depth) {
        for (int i = 0; i < depth && !activityStack.isEmpty(); i++) {
            finishActivity(activityStack.peek());
        }
    }

    public synchronized Activity getTopActivityInstance() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.peek());
        }
    }
}
