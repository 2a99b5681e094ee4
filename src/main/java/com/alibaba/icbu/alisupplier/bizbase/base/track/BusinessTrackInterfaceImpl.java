/*
 * Adapts the tracking interface onto QnTrackUtil, forwarding only click events and custom events.
 * Lifecycle, scroll, user and blacklist hooks are empty, and the callback getters return null
 * except for the track-aspect callback, which is stored and returned. All click overloads funnel
 * into the TrackPageInfo form: a bare page name is wrapped in an anonymous TrackPageInfo, and a
 * missing ext becomes null. Each forwarding call catches exceptions, so tracking failures do not
 * reach the caller.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.callback.business.ITrackAspectCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Application;

import com.taobao.daldafen.common.track.QnTrackUtil;

public class BusinessTrackInterfaceImpl extends BusinessTrackInterface {
    /**
     * The only state in this class; it is set and returned unchanged, and no other method here
     * reads it.
     */
    private ITrackAspectCallback trackAspectCallback;

    @Override
    public void trackScrollStart(String pageName, String controlName, int start, int itemCount, String... requestTrackArgs) {

    }

    @Override
    public void trackScrollEnd(String pageName, String controlName, int start, int itemCount, String... requestTrackArgs) {

    }

    @Override
    public void onCreateActWithFgs(Object activity) {

    }

    @Override
    public void onResumeAct(Object activity, TrackPageInfo pageInfo, TrackMap ext) {

    }

    @Override
    public void onPauseAct(Object activity) {

    }

    @Override
    public void onResumeActwithFgs(Object activity, TrackPageInfo pageInfo, TrackMap ext) {

    }

    @Override
    public void onPauseActWithFgs(Object activity) {

    }

    @Override
    public void onClickEvent(TrackPageInfo pageInfo, String controlName) {
        onClickEvent(pageInfo, controlName, null);
    }

    /**
     * A null pageInfo drops the event without notice, and an exception from the tracking call is
     * discarded without any logging.
     */
    @Override
    public void onClickEvent(final TrackPageInfo pageInfo, String controlName, TrackMap ext) {
        if (pageInfo != null) {
            try {
                QnTrackUtil.ctrlClick(pageInfo.getPageName(), pageInfo.getSpmId(), controlName, ext);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClickEvent(String pageName, String controlName) {
        onClickEvent(pageName, controlName, null);
    }

    /**
     * The anonymous TrackPageInfo overrides only getPageName, so getSpmId comes from
     * TrackPageInfo's own implementation.
     */
    @Override
    public void onClickEvent(final String pageName, String controlName, TrackMap ext) {
        onClickEvent(new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        }, controlName, ext);
    }

    @Override
    public void clear() {

    }

    @Override
    protected void init(Application application) {

    }

    /**
     * Always reports step 0.
     */
    @Override
    public int getStep() {
        return 0;
    }

    @Override
    public ISPMIdCallback getSPMIdCallback() {
        return null;
    }

    @Override
    public void setSPMIdCallback(ISPMIdCallback callback) {

    }

    @Override
    public IChannelChangeCallback getChannelChangeCallback() {
        return null;
    }

    @Override
    public IFirebaseLogEventCallback getFirebaseLogEventCallback() {
        return null;
    }

    @Override
    public ITrackAspectCallback getTrackAspectCallback() {
        return trackAspectCallback;
    }

    @Override
    public void setTrackAspectCallback(ITrackAspectCallback callback) {
        trackAspectCallback = callback;
    }

    @Override
    public void setChannelChangeCallback(IChannelChangeCallback callback) {

    }

    public void addTmallViewTrackerExposureBlackList(PageTrackInfo pageTrackInfo) {

    }

    public void addTmallViewTrackerClickBlackList(PageTrackInfo pageTrackInfo) {

    }

    public void addTmallViewTrackerExposureBlackList(String s) {

    }

    public void addTmallViewTrackerClickBlackList(String s) {

    }

    @Override
    public void onUserRegister(String userId) {

    }

    @Override
    public void onUserUpdate(String userId, String userTlId) {

    }

    /**
     * Passes a null page name and a fixed 0L argument, and prints failures with printStackTrace
     * instead of going through LogUtil.
     */
    @Override
    public void onCustomEvent(String eventId, TrackMap properties) {
        try {
            QnTrackUtil.commitCustomUTEvent(null, eventId, 0L, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form, but it keeps the caller's page name.
     */
    @Override
    public void onCustomEvent(String pageName, String eventId, TrackMap properties) {
        try {
            QnTrackUtil.commitCustomUTEvent(pageName, eventId, 0L, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
