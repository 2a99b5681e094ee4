package com.alibaba.intl.android.msgbox.listener;

/**
 * Told when the message box settings change.
 */
public interface MsgBoxChangedListener {

    /**
     * The floating widget setting was switched on or off.
     */
    void onWidgetSettingChanged(boolean widgetSetting);

    /**
     * Whether all app notifications are now open.
     */
    void onNotifyAppNotificationAllOpen(boolean notifyAppNotificationAllOpen);
}
