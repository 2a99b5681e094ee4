package com.alibaba.hermes.im.official;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

/**
 * Tracking of the platform chat's input box.
 */
public class PlatformTrackUtils {

    /**
     * The send button was shown; the map tells the conversation and whether sending is enabled.
     */
    public static void onMsgSendExposed(PageTrackInfo pageInfo, TrackMap trackMap) {
        BusinessTrackInterface.getInstance().onExposureCustomEvent(pageInfo, "Send", null, trackMap);
    }
}
