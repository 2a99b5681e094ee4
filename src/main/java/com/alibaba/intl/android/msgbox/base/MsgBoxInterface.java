/*
 * Declares the message box service the rest of the app calls: unread counts per group, loading and
 * reading pushed messages, change listeners, content observers and notification settings.
 * getInstance resolves one implementation through BaseInterface on first use and caches it in a
 * static field. Methods with bodies are defaults for implementations that do not override them.
 * Every switch check reports on, isInDisturbArea reports false, and the remaining ones do nothing.
 */
package com.alibaba.intl.android.msgbox.base;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;

import androidx.lifecycle.Observer;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.intl.android.msgbox.listener.MsgBoxChangedListener;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.List;

public abstract class MsgBoxInterface extends BaseInterface {
    private static MsgBoxInterface sInstance;

    public static MsgBoxInterface getInstance() {
        // A null result is not cached, so the next call looks the implementation up again.
        if (sInstance == null) {
            sInstance = BaseInterface.getInterfaceInstance(MsgBoxInterface.class);
        }
        return sInstance;
    }

    public abstract List<MsgBoxUnreadCount> getPushedMessageTraceEntrance();

    public abstract void loadPushMessageAsync();

    public abstract boolean readPushedMessageTrace(String messageGroupKey, String messageId, String traceParam);

    public abstract void readPushMessage(String messageGroupKey, String messageId);

    public abstract boolean readAllMessage();

    // 注册 - 监听消息变化
    public abstract void addMsgBoxChangedListener(MsgBoxChangedListener listener);

    // 反注册 - 监听消息变化
    public abstract void removeMsgBoxChangedListener(MsgBoxChangedListener listener);

    public abstract void registerPushMessageEntreContentObserver(Context context, ContentObserver observer);

    public abstract void unregisterPushMessageEntreContentObserver(Context context, ContentObserver observer);

    // 通知 - 收到消息
    public abstract void notifyPushMessageArrived(Context context);

    public abstract void notifyPushMessageEntre(Context context);

    public abstract boolean setUserSetting(String type, String value, boolean body_type);

    public boolean isChatMsgSwitchOn(){
        return true;
    }

    public boolean isPCOnlinePushMessageSwitchOn(){
        return true;
    }

    public boolean isMsgVibrateSwitchOn(){
        return true;
    }

    public boolean isMsgSoundSwitchOn(){
        return true;
    }

    public boolean isAppNotificationAllOpen() {
        return true;
    }

    public void openAppAllNotificationPermission(Activity activity, boolean b) {

    }

    public void openAppChatNotificationPermission(Activity activity, boolean b) {

    }

    public void updateDoNotDisturbInfo(String jsonInfo) {

    }

    public boolean isInDisturbArea() {
        return false;
    }

    public void updateMsgTypeSwitchStatus(String msgType, boolean onOrOff) {

    }

    /**
     * The default keeps no reference to the observer, so it is never called unless a subclass
     * overrides this pair.
     */
    public void registerMsgUnreadObserver(Observer<List<MsgBoxUnreadCount>> observer) {
    }

    public void unregisterMsgUnreadObserver(Observer<List<MsgBoxUnreadCount>> observer) {
    }

    public boolean isToolbarWidgetSwitchOn() {
        return true;
    }

}
