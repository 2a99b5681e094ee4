/*
 * Base for accessibility actions: dispatch runs the subclass check and calls onSuccess only when
 * it returns true, while isTimeout measures time since construction and calls onTimeout every time
 * it reports expiry.
 */
package com.taobao.daldafen.common.notification.as;

import android.view.accessibility.AccessibilityNodeInfo;

abstract class AbsAction implements IAction {
    private long time;
    private long timeout;

    public AbsAction(long timeout) {
        time = System.currentTimeMillis();
        this.timeout = timeout;
    }

    @Override
    public final boolean dispatch(AccessibilityNodeInfo accessibilityNodeInfo) {
        boolean result = onDispatched(accessibilityNodeInfo);
        if (result) {
            onSuccess();
        }

        return result;
    }

    public abstract boolean onDispatched(AccessibilityNodeInfo accessibilityNodeInfo);

    public abstract void onSuccess();

    public abstract void onTimeout();


    @Override
    public final boolean isTimeout() {
        // A timeout of zero or less never expires; with 3600000 it expires once more than an hour
        // has passed since the constructor ran.
        boolean isTimeout = (timeout > 0 && System.currentTimeMillis() - time > timeout);
        if (isTimeout) {
            onTimeout();
        }
        return isTimeout;
    }
}
