/*
 * Keeps a process-wide stack of weak references to hybrid activities and limits its size by
 * finishing the oldest entries. push adds a reference to the top and then trims from the bottom
 * (index 0) down to a device-dependent limit. pop finishes activities from the top. remove drops
 * one given reference and resets the stack to null once it is empty, and the next push creates a
 * new stack.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;

import com.alibaba.android.intl.device.NirvanaDevice;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Description: common hybrid activity 类的管理
 */
public class CommonHybridActivityStackManager {

    private static final String TAG = "CommonHybridActivityStackManager";
    /**
     * Null until the first push, and null again after remove empties it.
     */
    private static Stack<WeakReference<Activity>> sHybridActivityStack;

    private static int getMaxInstanceCount() {
        // The limit comes from UCWebViewControl, which provides a separate value for low-level
        // devices.
        return NirvanaDevice.isLowLevelDevice() ? UCWebViewControl.getInstance().getMaxHybridStackCountByLowDevice() :
                           UCWebViewControl.getInstance().getMaxHybridStackCount();
    }

    // Finishes up to count activities from the top of the stack; false if the stack was empty.
    public static boolean pop(int count) {
        try {
            int total = sHybridActivityStack != null ? sHybridActivityStack.size() : 0;
            if (total == 0) {
                return false;
            }

            // Clamps the request; for example, count 5 with 3 entries pops 3.
            if (count > total) {
                count = total;
            }

            while (!sHybridActivityStack.isEmpty() && count > 0) {
                WeakReference<Activity> preActivity = sHybridActivityStack.pop();
                // References whose activity has been collected are still popped and still count
                // toward count.
                if (preActivity != null && preActivity.get() != null) {
                    preActivity.get().finish();
                }
                count--;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void push(WeakReference<Activity> activity) {
        if (activity == null) {
            return;
        }

        try {
            Stack<WeakReference<Activity>> viewActivities = sHybridActivityStack;
            if (viewActivities == null) {
                viewActivities = new Stack<WeakReference<Activity>>();
                sHybridActivityStack = viewActivities;
            }

            viewActivities.push(activity);

            LogUtil.i(TAG, "sHybridActivityStack has " + sHybridActivityStack.size() + " Activity Stacks");

            int maxSize = getMaxInstanceCount();

            // Removes the oldest entries first. With a limit of 3 and size 4 after the push, index
            // 0 is removed once.
            while (sHybridActivityStack.size() > maxSize) {
                Activity preActivity = null;
                WeakReference<Activity> removed = sHybridActivityStack.remove(0);
                if (removed == null) {
                    preActivity = null;
                } else {
                    preActivity = removed.get();
                }

                // Activities that are already finishing are not finished a second time.
                if (preActivity != null && !preActivity.isFinishing()) {
                    preActivity.finish();
                }
            }
            LogUtil.i(TAG, "sHybridActivityStack has been managed to " + sHybridActivityStack.size() +
                    " Activity Stacks");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    public static void remove(WeakReference<Activity> activity) {
        if (activity == null) {
            return;
        }
        Stack<WeakReference<Activity>> viewActivities = sHybridActivityStack;
        if (viewActivities == null) {
            return;
        }
        try {
            // WeakReference does not override equals, so this matches by identity: pass the same
            // reference object that was given to push.
            viewActivities.remove(activity);

            LogUtil.i(TAG, "sHybridActivityStack has been removed to " + viewActivities.size() +
                    " Activity Stacks");

            if (viewActivities.isEmpty()) {
                // Reset to null so the next push starts a new stack.
                sHybridActivityStack = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

}
