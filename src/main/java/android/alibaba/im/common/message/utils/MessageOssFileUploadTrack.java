/*
 * Reports media upload events to the business tracking service as custom events built from
 * TrackMap key/value pairs. One event marks the start of an upload tagged type "original", with
 * message type, total size and IM channel. The other records a video compression with the original
 * size.
 */
package android.alibaba.im.common.message.utils;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

public class MessageOssFileUploadTrack {

    public static void onMsgStartUpload(String msgType, long totalSize, String imChannel) {
        TrackMap map = new TrackMap("imChannel", imChannel);
        map.put("msgType", msgType);
        map.put("type", "original");
        map.put("totalSize", String.valueOf(totalSize));
        BusinessTrackInterface.getInstance().onCustomEvent("Page_Chat_MsgStartUpload", map);
    }

    public static void trackVideoCompressed(long originSize, String channel) {
        TrackMap map = new TrackMap("type", "video").addMap("fileSize", originSize).addMap("imChannel", channel);
        BusinessTrackInterface.getInstance().onCustomEvent("MsgMediaCompress", map);
    }

}
