/*
 * Adds an item_id entry to a tracking map and forwards the map to the Firebase tracking interface,
 * as either an A/B event or a present-offer event.
 */
package android.alibaba.support.util;

import android.alibaba.track.base.GoogleFirebaseTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

public class ThirdTrackUtil {
    public static void firebaseOnGfbAnalyticsAB(Context context, TrackMap trackMap, String itemId) {
        // A null map is replaced by an empty one, so item_id is still sent.
        if (null == trackMap) {
            trackMap = new TrackMap();
        }
        trackMap.addMap("item_id", itemId);
        GoogleFirebaseTrackInterface.getInstance().onGfbAnalyticsAB(context, trackMap);
    }

    public static void firebaseOnGfbAnalyticsPresentOffer(Context context, TrackMap trackMap, String itemId) {
        if (null == trackMap) {
            trackMap = new TrackMap();
        }
        trackMap.addMap("item_id", itemId);
        GoogleFirebaseTrackInterface.getInstance().onGfbAnalyticsPresentOffer(context, trackMap);
    }
}
