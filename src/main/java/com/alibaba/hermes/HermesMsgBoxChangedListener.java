/*
 * Receives message-box setting changes and passes a changed widget setting to
 * HermesManager.displayWidgetSettings, which forwards it to the injected widget handler if one is
 * registered.
 */
package com.alibaba.hermes;

import com.alibaba.intl.android.msgbox.listener.MsgBoxChangedListener;

class HermesMsgBoxChangedListener implements MsgBoxChangedListener {

    public HermesMsgBoxChangedListener() {
    }

    @Override
    public void onNotifyAppNotificationAllOpen(boolean notifyAppNotificationAllOpen) {

    }

    @Override
    public void onWidgetSettingChanged(boolean widgetSetting) {
        HermesManager.displayWidgetSettings(widgetSetting);
    }
}
