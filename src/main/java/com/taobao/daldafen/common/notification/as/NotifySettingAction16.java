/*
 * Accessibility action for a settings screen: when the window shows both the localized force-stop
 * text and the display-notification text, it looks for a CheckBox, or failing that a Switch,
 * carrying that label and clicks it if unchecked, then toasts a reminder to keep the switch on. It
 * returns true only when it clicked, and onSuccess and onTimeout do nothing.
 */
package com.taobao.daldafen.common.notification.as;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.Switch;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

class NotifySettingAction16 extends AbsAction {

    public NotifySettingAction16() {
        // One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000.
        super(1 * 60 * 60 * 1000);
    }

    @Override
    public boolean onDispatched(AccessibilityNodeInfo accessibilityNodeInfo) {
        List<AccessibilityNodeInfo> forceStopTextNodeList = accessibilityNodeInfo.findAccessibilityNodeInfosByText(
                AppContext.getInstance().getContext().getString(R.string.notify_setting_forcibly_stop)
        );

        // Without the force-stop text the screen is treated as some other page, and the action
        // returns false with no toast.
        if (forceStopTextNodeList != null && forceStopTextNodeList.size() != 0) {

            List<AccessibilityNodeInfo> displyTextNodeList = accessibilityNodeInfo.findAccessibilityNodeInfosByText(
                    AppContext.getInstance().getContext().getString(R.string.notify_setting_display_notification)
            );

            if (displyTextNodeList == null || displyTextNodeList.size() == 0) {
                return false;
            }

            // The search needs the control's own text to equal the label, so a control labelled
            // only by a separate text node is not found.
            AccessibilityNodeInfo checkBoxNode = ASUtils.findNodeByClassNameAndText(accessibilityNodeInfo, CheckBox.class.getName(), AppContext.getInstance().getContext().getString(R.string.notify_setting_display_notification));
            if (checkBoxNode == null) {
                checkBoxNode = ASUtils.findNodeByClassNameAndText(accessibilityNodeInfo, Switch.class.getName(), AppContext.getInstance().getContext().getString(R.string.notify_setting_display_notification));
            }

            if (checkBoxNode != null) {
                if (!checkBoxNode.isChecked()) {
                    checkBoxNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);

                    ToastUtils.showLong(AppContext.getInstance().getContext(),
                            AppContext.getInstance().getContext().getString(R.string.notify_setting_please_make_sure_display_notification_switch));
                    return true;
                }
            }
            // Reached when no control was found or it was already checked; the same reminder is
            // shown but false is returned.
            ToastUtils.showLong(AppContext.getInstance().getContext(),
                    AppContext.getInstance().getContext().getString(R.string.notify_setting_please_make_sure_display_notification_switch));
        }

        return false;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onTimeout() {
    }
}
