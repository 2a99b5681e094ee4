package com.taobao.daldafen.common.notification.as;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * One step run on the accessibility nodes of a settings screen.
 */
interface IAction {

    /**
     * Handles the node; true when the step is done.
     */
    boolean dispatch(AccessibilityNodeInfo accessibilityNodeInfo);

    /**
     * Whether the step has run out of time.
     */
    boolean isTimeout();
}
