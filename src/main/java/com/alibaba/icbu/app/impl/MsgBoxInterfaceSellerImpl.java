/*
 * Implements the message box interface without any message handling. Nearly every operation only
 * reports its own name through monitorUT as a custom monitoring event. It then returns a neutral
 * value: false, an empty list, or nothing. init is the only override that neither reports nor does
 * anything. The two knock-message methods are extra public methods outside the overridden
 * contract.
 */
package com.alibaba.icbu.app.impl;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;

import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.msgbox.listener.MsgBoxChangedListener;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.Collections;
import java.util.List;

public class MsgBoxInterfaceSellerImpl extends MsgBoxInterface {

    /**
     * All calls are grouped under this one event name. The individual call is told apart by the
     * "callName" field.
     */
    private static final String EVENT_NAME = "MsgBoxInterfaceSellerMonitor";

    @Override
    public void addMsgBoxChangedListener(MsgBoxChangedListener listener) {
        // The listener is not kept, so no change callbacks are ever delivered to it.
        monitorUT("addMsgBoxChangedListener");
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public boolean setUserSetting(String aliId, String muteFlag, boolean needSync) {
        monitorUT("setUserSetting");
        // Returns false without storing the setting, whatever the value of needSync.
        return false;
    }

    @Override
    public void removeMsgBoxChangedListener(MsgBoxChangedListener listener) {
        monitorUT("removeMsgBoxChangedListener");
    }

    @Override
    public void loadPushMessageAsync() {
        monitorUT("loadPushMessageAsync");
    }

    @Override
    public void readPushMessage(String id, String entre) {
        monitorUT("readPushMessage");
    }

    @Override
    public void notifyPushMessageArrived(Context ctx) {
        monitorUT("notifyPushMessageArrived");
    }

    @Override
    public void registerPushMessageEntreContentObserver(Context ctx, ContentObserver observer) {
        monitorUT("registerPushMessageEntreContentObserver");
    }

    @Override
    public void unregisterPushMessageEntreContentObserver(Context ctx, ContentObserver observer) {
        monitorUT("unregisterPushMessageEntreContentObserver");
    }

    @Override
    public void notifyPushMessageEntre(Context ctx) {
        monitorUT("notifyPushMessageEntre");
    }

    @Override
    public List<MsgBoxUnreadCount> getPushedMessageTraceEntrance() {
        monitorUT("getPushedMessageTraceEntrance");
        // Collections.emptyList is immutable, so callers must not add to the returned list.
        return Collections.emptyList();
    }

    @Override
    public boolean readPushedMessageTrace(String imSessionType, String counterPartIdentifier, String appKey) {
        monitorUT("readPushedMessageTrace");
        return false;
    }

    @Override
    public boolean readAllMessage() {
        monitorUT("readAllMessage");
        return false;
    }

    public void postKnockMessageReply(String visitorId) {
        monitorUT("postKnockMessageReply");
    }

    /**
     * The checked Exception is declared but the body never throws one. Callers must still handle
     * it, and they always get false.
     */
    public boolean replyKnockMessage(final Context context, final String messageId, final String title, final String toUrl) throws Exception {
        monitorUT("replyKnockMessage");
        return false;
    }

    /**
     * Sends exactly one custom event per call. The event carries a TrackMap whose "callName" entry
     * is the given tag, for example "readAllMessage".
     */
    private void monitorUT(String tag) {
        MonitorTrackInterface.getInstance().sendCustomEvent(EVENT_NAME, new TrackMap("callName", tag));
    }
}
