/*
 * Sends a manual tracking event for a page name through BusinessTrackInterface, passing "1" as the
 * value argument.
 */
package com.alibaba.icbu.alisupplier.track;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

/**
 * 手动打点
 */
public class CustomTrackUtils {
    public static void onCustomTrack(String bizName, String eventName, TrackMap mapHitExtra) {
        // Throwable is caught, so a tracking failure never reaches the caller.
        try {
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo(bizName), eventName , "1", mapHitExtra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
