/*
 * Sends custom monitor events when a procurement assistant message is received in the foreground
 * or shown as a popup, each tagged with a strategy value.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.NonNull;

import android.alibaba.openatm.model.ImMessage;

@Deprecated
public class ChatAssistantUtils {

    /**
     * The receive event carries the message id, the conversation id and the strategy.
     */
    public static void trackProcurementAssistantPushReceive(@NonNull ImMessage message){
        TrackMap map = new TrackMap("msgId", message.getId()).addMap("cId", message.getConversationId());
        String strategy = getProcurementAssistantStrategy(message);
        map.addMap("strategy", strategy);
        MonitorTrackInterface.getInstance().sendCustomEvent("2020MC_ProcurementAssistant_foreground_receive", map);
    }

    /**
     * The show event carries only the strategy, with no message or conversation id.
     */
    public static void trackProcurementAssistantPushShow(@NonNull ImMessage message){
        TrackMap map = new TrackMap();
        String strategy = getProcurementAssistantStrategy(message);
        map.addMap("strategy", strategy);
        MonitorTrackInterface.getInstance().sendCustomEvent("2020MC_ProcurementAssistant_foreground_popup_show", map);
    }

    /**
     * Always returns an empty string, so both events report an empty strategy.
     */
    public static String getProcurementAssistantStrategy(@NonNull ImMessage message){
        return "";
    }

}
