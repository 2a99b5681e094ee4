/*
 * Static helpers that report media-upload events, either to monitoring and the log or as custom
 * business tracking events.
 */
package com.alibaba.im.common.message.utils;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * Chat Media Upload Track
 */
public class MessageOssFileUploadTrack {

    /**
     * A null map is ignored; otherwise the same data goes to the monitoring event and, as text, to
     * the log.
     */
    public static void monitorVideoCompressed(TrackMap trackMap) {
        if (trackMap != null) {
            ImUtils.monitorUT("ImMonitorSendMsg", trackMap);
            ImLog.tlogMsg("MessageOssFileUpload", trackMap.toString());
        }
    }

    /**
     * The size is sent as a decimal string under "totalSize", and "type" is always "original".
     */
    public static void onMsgStartUpload(String msgType, long size, String imChannel) {
        TrackMap trackMap = new TrackMap("imChannel", imChannel);
        trackMap.put("msgType", msgType);
        trackMap.put("type", "original");
        trackMap.put("totalSize", String.valueOf(size));
        BusinessTrackInterface.getInstance().onCustomEvent("Page_Chat_MsgStartUpload", trackMap);
    }

    /**
     * Tracks a compression event for a video, together with its file size and channel.
     */
    public static void trackVideoCompressed(long videoSize, String imChannel) {
        TrackMap trackMap = new TrackMap("type", "video").addMap("fileSize", videoSize)
                .addMap("imChannel", imChannel);
        BusinessTrackInterface.getInstance().onCustomEvent("MsgMediaCompress", trackMap);
    }

}
