/*
 * Routes each Google Firebase tracking hook to the FirebaseAnalyticsUtil helper with the matching
 * name, always after the base class version has run, so any base behaviour happens first. The
 * context and TrackMap are passed on as given. The search, category, view-detail, inquiry,
 * present-offer, start-order, place-order, A/B and app-launch events each map one to one onto a
 * helper. init does nothing, because the helpers are static and need no setup.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.FirebaseAnalyticsUtil;
import android.alibaba.track.base.GoogleFirebaseTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;

public class GoogleFirebaseTrackInterfaceImpl extends GoogleFirebaseTrackInterface {

  /**
   * No setup: every event calls FirebaseAnalyticsUtil statically, so registering this
   * implementation is enough.
   */
  @Override
  public void init(Application application) {
  }

  @Override
  public void onGfbAnalyticsSearch(Context mContext, TrackMap trackMap) {
    // The super call comes first so that any base class handling of the map finishes before it
    // goes to Firebase.
    super.onGfbAnalyticsSearch(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsSearch(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsCategory(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsCategory(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsCategory(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsViewDetail(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsViewDetail(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsViewDetail(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsInquiry(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsInquiry(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsInquiry(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsPresentOffer(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsPresentOffer(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsPresentOffer(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsStartOrder(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsStartOrder(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsStartOrder(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsPlaceOrder(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsPlaceOrder(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsPlaceOrder(mContext, trackMap);
  }

  @Override
  public void onGfbAnalyticsAB(Context mContext, TrackMap trackMap) {
    super.onGfbAnalyticsAB(mContext, trackMap);
    FirebaseAnalyticsUtil.onAnalyticsAB(mContext, trackMap);
  }

  /**
   * The launch event has no context or map, so only the bare calls are chained.
   */
  @Override
  public void onGfbAnalyticsAPPLaunch() {
    super.onGfbAnalyticsAPPLaunch();
    FirebaseAnalyticsUtil.onAnalyticsAPPLaunch();
  }
}
