package com.alibaba.im.common.utils;

import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.Nullable;

import com.alibaba.openatm.util.ImUtils;

/**
 * Reports how IM operations went (success or failure of each traced step, errors of the IM core
 * and of the business code) as monitor events.
 */
public class ImTracker {

    /**
     * Elapsed-realtime when the current login started; stamped by the login flows.
     */
    public static long mTotalDuring;

    /**
     * Elapsed-realtime when the IM engine last reported itself connected.
     */
    public static long mConnectedDuring;

    private ImTracker() {
    }

    /**
     * A traced step failed.
     *
     * @param eventId the event reported
     * @param step    the step that failed
     * @param from    where the traced operation started
     */
    public static void trackUTFullTraceError(String eventId, String step, @Nullable TrackFrom from, int code,
                                             @Nullable String errorMsg, @Nullable TrackMap trackMap) {
        TrackMap map = copy(trackMap).addMap("step", step).addMap("code", code).addMap("errorMsg", errorMsg)
                .addMap("result", false);
        addFrom(map, from);
        ImUtils.monitorUT(eventId, map);
    }

    /**
     * A traced step succeeded.
     */
    public static void trackUTFullTraceSuccess(String eventId, String step, @Nullable TrackFrom from,
                                               @Nullable TrackMap trackMap) {
        TrackMap map = copy(trackMap).addMap("step", step).addMap("result", true);
        addFrom(map, from);
        ImUtils.monitorUT(eventId, map);
    }

    public static void monitorFullTraceFail(String logId, @Nullable TrackMap trackMap, @Nullable String code,
                                            @Nullable String errorMsg) {
        ImUtils.monitorUT(logId, copy(trackMap).addMap("result", false).addMap("code", code).addMap("errorMsg", errorMsg));
    }

    public static void monitorFullTraceSuccess(String logId, @Nullable TrackMap trackMap) {
        ImUtils.monitorUT(logId, copy(trackMap).addMap("result", true));
    }

    /**
     * An image or video message is about to be sent: the message, its target and the time the
     * upload started (elapsed-realtime), under the sending trace of msgInfo.
     */
    public static void trackSendAssetsBefore(@Nullable com.alibaba.im.common.message.ImMsgInfo msgInfo,
                                             @Nullable com.alibaba.openatm.openim.model.PaasImMessage message,
                                             @Nullable android.alibaba.openatm.model.ImTarget target, long time, boolean video) {
        TrackMap map = new TrackMap("type", video ? "video" : "image").addMap("time", time);
        if (message != null) {
            map.addMap("msgLocalId", message.getClientId());
        }
        if (target != null) {
            map.addMap("targetAliId", target.aliId).addMap("cid", target.conversationId);
        }
        trackUTFullTraceSuccess("im_send_assets", "before", msgInfo != null ? msgInfo.getTrackFrom() : null, map);
    }

    /**
     * An operation of the IM core failed.
     *
     * @param module the core module (msg, conv, login...)
     * @param action the operation
     */
    public static void trackImCoreError(String module, String action, @Nullable String code, @Nullable String errorMsg,
                                        @Nullable TrackMap trackMap) {
        ImUtils.monitorUT("ImCoreError", copy(trackMap).addMap("module", module).addMap("action", action)
                .addMap("code", code).addMap("errorMsg", errorMsg));
    }

    /**
     * The business code met an error of the IM channel.
     */
    public static void trackImBizError(@Nullable ImChannelTrackModel model) {
        if (model == null) {
            return;
        }
        TrackMap map = model.getArgs() == null ? new TrackMap() : new TrackMap(model.getArgs());
        ImUtils.monitorUT("ImBizError", map.addMap("triggerEvent", model.getTriggerEvent()));
    }

    /**
     * The IM account was logged out while online.
     */
    public static void trackIMOnlineLogout() {
        ImUtils.monitorUT("IMOnlineLogout", new TrackMap());
    }

    private static TrackMap copy(@Nullable TrackMap trackMap) {
        TrackMap map = new TrackMap();
        if (trackMap != null) {
            map.putAll(trackMap);
        }
        return map;
    }

    private static void addFrom(TrackMap map, @Nullable TrackFrom from) {
        if (from != null) {
            map.addMap("from", from.fromAll());
        }
    }
}
