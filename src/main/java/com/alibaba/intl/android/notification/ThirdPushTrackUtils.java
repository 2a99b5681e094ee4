/*
 * Reports third-party push channel arrivals and offline vendor notifications. Each one goes
 * through trackContent as a pipe-joined content string, and notify routes are also logged as a
 * vendor_offline click on page_push.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;

public class ThirdPushTrackUtils {

    /**
     * A null source or msgId sends nothing; otherwise the content looks like id:42|source:x. Any
     * Throwable is swallowed.
     */
    public static void trackThirdPushChannelMsg(String source, String msgId) {
        try {
            if (source == null || msgId == null) {
                return;
            }

            trackContent("thirdPushChannel", "id:" + msgId + "|source:" + source);

        } catch (Throwable e) {
        }

    }

    /**
     * msgType defaults to "default". The ext entries are copied first, so the fixed msgId, source
     * and msgType keys replace any same-named ext keys. Any Throwable is swallowed.
     */
    public static void trackThirdPushNotifyMsg(String source, String msgId, String msgType, Map<String, String> ext) {
        try {
            if (source == null || msgId == null) {
                return;
            }

            if (msgType == null) {
                msgType = "default";
            }

            trackContent("thirdPushNotifyRoute", "id:" + msgId + "|source:" + source + "|msgType:" + msgType);

            //补充厂商离线通知

            HashMap<String, String> args = new HashMap<>();

            if (ext != null && !ext.isEmpty()) {
                args.putAll(ext);
            }

            args.put("msgId", msgId);
            args.put("source", source);
            args.put("msgType", msgType);


            BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("page_push"), "vendor_offline", source, args, true);
        } catch (Throwable e) {

        }

    }

    /**
     * Skipped in debug builds; otherwise each call sends businessCommitEvent with businessName set
     * to trackContent.
     */
    public static void trackContent(String trackType, String content) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return;
        }
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if (businessTrackInterface != null) {
            TrackMap param = new TrackMap();
            param.put("trackType", trackType);
            param.put("content", content);
            param.put("businessName", "trackContent");
            businessTrackInterface.onCustomEvent("businessCommitEvent", param);
        }
    }
}
