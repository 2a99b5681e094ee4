/*
 * Passes message-box widget-setting changes on to HermesManager.displayWidgetSettings and ignores
 * the notification-all-open callback.
 */
package android.alibaba.hermes;

import com.alibaba.intl.android.msgbox.listener.MsgBoxChangedListener;

class HermesMsgBoxChangedListener implements MsgBoxChangedListener{
    @Override
    public void onWidgetSettingChanged(boolean b) {
        HermesManager.displayWidgetSettings(b);
    }

    @Override
    public void onNotifyAppNotificationAllOpen(boolean b) {
    }
}
