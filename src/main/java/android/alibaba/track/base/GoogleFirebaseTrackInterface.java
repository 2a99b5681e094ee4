/*
 * Provides Firebase analytics event hooks, one per app action such as launch, search, inquiry or
 * order. Every method here has an empty body, so a call does nothing unless the instance returned
 * by the BaseInterface lookup overrides it.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * @description: GoogleFirebase 事件
 */

public abstract class GoogleFirebaseTrackInterface extends BaseInterface {
    public static GoogleFirebaseTrackInterface getInstance() {
        // Unlike the other track interfaces, the result is not cached, so the lookup runs on every
        // call.
        return BaseInterface.getInterfaceInstance(GoogleFirebaseTrackInterface.class);
    }

    public void onGfbAnalyticsAPPLaunch() {
    }

    public void onGfbAnalyticsAB(Context activity, TrackMap trackMap) {
    }

    public void onGfbAnalyticsViewDetail(Context context, TrackMap trackMap) {

    }

    public void onGfbAnalyticsInquiry(Context context, TrackMap trackMap) {

    }

    public void onGfbAnalyticsStartOrder(Context context, TrackMap trackMap) {

    }

    public void onGfbAnalyticsPlaceOrder(Context context, TrackMap trackMap) {

    }

    public void onGfbAnalyticsPresentOffer(Context activity, TrackMap trackMap) {

    }

    public void onGfbAnalyticsSearch(Context activity, TrackMap trackMap) {

    }

    public void onGfbAnalyticsCategory(Context context, TrackMap trackMap) {

    }
}
