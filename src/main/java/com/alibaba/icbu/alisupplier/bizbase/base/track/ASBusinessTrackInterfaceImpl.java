/*
 * Implements the business tracking interface by forwarding page, click, exposure, custom and video
 * events to AliSCTrackNucleus and to the UT analytics default tracker, mostly inside try/catch
 * blocks that print and swallow failures. Most event overloads narrow a UTBaseContext to its
 * TrackPageInfo and drop events for non-analytics pages, for pages without a name and for pages
 * TrackUtils marks as version 1. Before sending, they add a lowercase page_type entry. Page resume
 * and update calls merge any one-shot launch params queued by nextPageResumeParam, then store the
 * page name and params as the tracker's common info map, which later custom events, click commits
 * and view exposure params read back. Click and exposure config is bound to a view through a tag
 * that the view-based click and exposure methods read later. Resumes of activities not just
 * started by startExpoTrack are posted 600 ms ahead on a handler, and a pause for the same context
 * cancels them.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.callback.business.ITrackAspectCallback;
import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.exposure.TrackerManager;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ASBusinessTrackInterfaceImpl extends BusinessTrackInterface {
    /**
     * Key under which setViewParam stores the spmC number in a view's exposure params;
     * commitClickWithTagParam reads the same key back as the click content id.
     */
    public static final String _ORIGINAL_BLOCK = "_original_block";
    /**
     * Param key for the page type. Every path that adds it lowercases TrackPageInfo's type with
     * Locale.ENGLISH, so the result does not depend on the device locale, and it keeps any value
     * the caller already put under this key.
     */
    public static final String PAGE_TYPE = "page_type";

    //首次启动参数
    public static AtomicBoolean sFirstLauncher = new AtomicBoolean(true);
    /**
     * Starts false, so the first page resume, update or fragment resume after class load consumes
     * sFirstLauncherParams. mapFirstLauncherTrackMap flips it to true, and nextPageResumeParam
     * sets it back to false to arm one more merge.
     */
    public static AtomicBoolean sNextPageResumeParamsEmpty = new AtomicBoolean(false);
    /**
     * Params queued by nextPageResumeParam for the next reported page; a second put with the same
     * key overwrites the first. The map is emptied once its entries are merged.
     */
    public static HashMap<String, String> sFirstLauncherParams = new HashMap<>();
    /**
     * Simple class names of activities passed to startExpoTrack. onResumeAct reports such an
     * activity at once and removes the name, so only one resume skips the delay. Because the key
     * is the simple name, two instances of the same activity class share one entry.
     */
    private static HashSet<String> sFirstEnterActivities = new HashSet<>();

    /**
     * These four callbacks are only stored and handed back through their getters; no method in
     * this class invokes them.
     */
    private IChannelChangeCallback mChannelChangeCallback;
    private ISPMIdCallback mSPMIdCallback;
    private IFirebaseLogEventCallback mFirebaseLogEventCallback;
    private ITrackAspectCallback mTrackAspectCallback;
    /**
     * Stays null until the first delayed resume creates it through getDelayScanHandler, which is
     * why cancelPendingResume checks for null.
     */
    private DelayScanHandler mDelayScanHandler;

    @Override
    public void init(Application application) {
        // ActivityIdManager is the store that the activity id setters further down mirror their
        // values into.
        ActivityIdManager.getInstance().init(application);
    }

    @Override
    public void bindUTTrack(@NonNull View targetView, @NonNull TrackConfig trackConfig) {
        try {
            if (targetView == null || trackConfig == null) {
                return;
            }

            UTBaseContext baseContext = trackConfig.getContext();
            if (null == baseContext || !baseContext.isAnalyticsPage()) {
                return;
            }

            TrackPageInfo pageInfo = baseContext.getPageInfo();
            if (null == pageInfo || TextUtils.isEmpty(pageInfo.getPageName())) {
                return;
            }

            if (TrackUtils.isTrackVersion1(pageInfo)) {
                return;
            }

            // This tag is the hand-off point. onClickEvent(View), onAutoExpoEvent and
            // onRefreshExpoEvent read the same key later. A view that fails any check above keeps
            // whatever tag it had and sends no click or exposure from this config.
            targetView.setTag(R.id.auto_track_tag_view_track_action, trackConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commitExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();
    }

    @Override
    public HashMap<String, String> getPageParamsCopy() {
        // java.util.HashMap's copy constructor gives callers a separate map, so editing it does
        // not change the common info map that setGlobalPageParams installs.
        return new HashMap<>(TrackerManager.getInstance().commonInfoMap);
    }

    @Override
    public void refreshExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
    }

    @Override
    public void refreshExposureData(String viewId) {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(viewId);
    }

    @Override
    public void refreshExposureDataByViewId(String spmc, String spmd) {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(spmc, spmd);
    }

    @Override
    public void setChannelChangeCallback(IChannelChangeCallback callback) {
        mChannelChangeCallback = callback;
    }

    @Override
    public void setSPMIdCallback(ISPMIdCallback callback) {
        mSPMIdCallback = callback;
    }

    @Override
    public ISPMIdCallback getSPMIdCallback() {
        return mSPMIdCallback;
    }

    @Override
    public void setFirebaseLogEventBallback(IFirebaseLogEventCallback mFirebaseLogEventCallback) {
        this.mFirebaseLogEventCallback = mFirebaseLogEventCallback;
    }

    @Override
    public IFirebaseLogEventCallback getFirebaseLogEventCallback() {
        return mFirebaseLogEventCallback;
    }

    @Override
    public void setTrackAspectCallback(ITrackAspectCallback callback) {
        mTrackAspectCallback = callback;
    }

    @Override
    public ITrackAspectCallback getTrackAspectCallback() {
        return mTrackAspectCallback;
    }

    /**
     * sFirstLauncher starts true, so this compareAndSet returns true for exactly one call while
     * the class is loaded. onAppLauncher and onPushAppLauncher both consume it, so only the first
     * launch report of any kind is sent.
     */
    public boolean compareFirstLaucherAndSet() {
        return sFirstLauncher.compareAndSet(true, false);
    }

    @Override
    public String getSpmCnt() {
        return AliSCTrackNucleus.getSpmCnt();
    }

    @Override
    public IChannelChangeCallback getChannelChangeCallback() {
        return mChannelChangeCallback;
    }

    @Override
    @Deprecated
    public TrackMap getGlobalExtra() {
        // If the nucleus throws, the base class value is returned instead. getTrackSid below uses
        // the same fallback.
        try {
            return AliSCTrackNucleus.getInstance().getGlobalExtra();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return super.getGlobalExtra();
    }

    @Override
    public String getTrackSid() {
        try {
            return AliSCTrackNucleus.getInstance().getUtSid();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return super.getTrackSid();
    }

    @Override
    @Deprecated
    public int getStep() {
        // Unlike the getters around it, a failure here returns 0 rather than the base class value.
        try {
            return AliSCTrackNucleus.getInstance().getStep();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void skipPage(Object contextObject) {
        try {
            AliSCTrackNucleus.getInstance().skipPage(contextObject);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setViewParam(@NonNull View view, @NonNull String spmcNum, @Nullable HashMap<String, String> map) {
        // 设置view曝光参数的时候，spmd与spmcNum相同
        setViewParam(view, spmcNum, spmcNum, map);
    }

    @Override
    @Deprecated
    public void clear() {
        // Resets the channel, SPM and Firebase callbacks. The aspect callback set by
        // setTrackAspectCallback keeps its value.
        mChannelChangeCallback = null;
        mSPMIdCallback = null;
        mFirebaseLogEventCallback = null;
        try {
            AliSCTrackNucleus.getInstance().clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageRoute() {
        return PageRouteUtil.getInstance().getPageRoute();
    }

    @Override
    public void initPageRoute() {
        PageRouteUtil.getInstance().initPageRoute();
    }

    @Override
    public String getRandomSpm2001(String spmd) {
        return AliSCTrackNucleus.getInstance().getRandomSpm2001(spmd);
    }

    @Override
    public boolean startExpoTrack(Activity activity) {
        // Records the activity's simple class name before starting exposure tracking, so the next
        // onResumeAct for that class reports immediately instead of waiting 600 ms.
        sFirstEnterActivities.add(activity.getClass().getSimpleName());
        return UTTeamWork.getInstance().startExpoTrack(activity);
    }

    @Override
    public boolean stopExpoTrack(Activity activity) {
        return UTTeamWork.getInstance().stopExpoTrack(activity);
    }

    @Override
    public void onUserRegister(String accountNum) {
        try {
            AliSCTrackNucleus.getInstance().registerUser(accountNum);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserUpdate(String accountNum, String oldAccount) {
        try {
            AliSCTrackNucleus.getInstance().updateUserAccount(accountNum, oldAccount);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomEvent(String eventName, TrackMap map) {
        // The page name is passed as null, and that null is forwarded to the nucleus.
        onCustomEvent(null, eventName, map);
    }

    @Override
    public void onCustomEvent(String pageName, String eventName, TrackMap map) {
        try {
            // The caller's map is changed in place. It gets the flutter transform, then the
            // current common info map written by setGlobalPageParams is added to it before it is
            // sent.
            TrackUtils.transformFlutterTrackMap(map);
            map.addMapAll(TrackerManager.getInstance().commonInfoMap);
            AliSCTrackNucleus.getInstance().onCustomTrack(pageName, eventName, map);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomEvent2901(String spm, String properties, TrackMap utparams) {
        try {
            // Builds a raw hit with event code 2901, using the spm and the properties string. The
            // utparams map is normalized by applyNormalParam and then set as the hit's properties.
            // Throwable is caught here, not only Exception.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(spm, 2901, properties, null, null, null);
            TrackUtils.applyNormalParam(utparams);
            hitBuilder.setProperties(utparams);
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void trackDp(String spm, HashMap<String, String> map) {
        try {
            // Wraps the caller's map in a TrackMap and sends it as custom event 1022 with the
            // given spm and a null third argument.
            AliSCTrackNucleus.getInstance().onCustomEvent(1022, spm, null, new TrackMap(map));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoLoadFailed(String url, HashMap<String, String> map) {
        // Each video method first runs the base class handling, then forwards to the nucleus. A
        // failure in the forward is only printed, and the base handling has already happened.
        super.videoLoadFailed(url, map);
        try {
            AliSCTrackNucleus.getInstance().videoLoadFailed(url, new TrackMap(map));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoEnd(String url, HashMap<String, String> map) {
        super.videoEnd(url, map);
        try {
            AliSCTrackNucleus.getInstance().videoEnd(url, new TrackMap(map));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoEffectiveStart(String url, HashMap<String, String> map) {
        super.videoEffectiveStart(url, map);
        try {
            AliSCTrackNucleus.getInstance().videoEffectiveStart(url, new TrackMap(map));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGlobalExtra(String key, String value) {
        // The base class always sees the set first. An empty key stops there. An empty value goes
        // through removeGlobalExtra. For example, setGlobalExtra("k", "") calls
        // super.setGlobalExtra, then super.removeGlobalExtra, then the UT tracker's
        // removeGlobalProperty("k").
        super.setGlobalExtra(key, value);
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(value)) {
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(key, value);
            }
            else {
                removeGlobalExtra(key);
            }
        }
    }

    @Override
    public String getGlobalExtraValue(String key) {
        // An empty key returns null without asking the UT tracker.
        if (!TextUtils.isEmpty(key)) {
            return UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty(key);
        }
        return null;
    }

    @Override
    public void removeGlobalExtra(String key) {
        super.removeGlobalExtra(key);
        if (!TextUtils.isEmpty(key)) {
            UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty(key);
        }
    }

    @Override
    public void setActivityAppendId(String activityIdAppend) {
        super.setActivityAppendId(activityIdAppend);
        // Each activity id setter runs the base class logic, then mirrors the value into
        // ActivityIdManager.
        ActivityIdManager.getInstance().saveAppendActivityId(activityIdAppend);
    }

    @Override
    public void setActivityId(String activityId) {
        super.setActivityId(activityId);
        ActivityIdManager.getInstance().saveActivityId(activityId);
    }

    @Override
    @Deprecated
    public void cleanActivityIds() {
        super.cleanActivityIds();
        ActivityIdManager.getInstance().cleanAllActivityIds();
    }

    @Override
    public void setActivityIdSplit(@NonNull String newSplit) {
        super.setActivityIdSplit(newSplit);
        ActivityIdManager.getInstance().setActivityIdSplit(newSplit);
    }

    @Override
    public void nextPageResumeParam(String key, String value) {
        super.nextPageResumeParam(key, value);
        // Queues the param and re-arms the merge. For example, nextPageResumeParam("from", "push")
        // leaves the map as {from=push} with the flag false. The next resume merges from=push into
        // its params and clears the map. The resume after that gets no launch params.
        sFirstLauncherParams.put(key, value);
        sNextPageResumeParamsEmpty.set(false);
    }

    public static class DelayScanHandler extends Handler {
        private DelayScanHandler() {

        }
    }

    /**
     * Created lazily on the first delayed resume, so it runs its callbacks on the Looper of the
     * thread that made that first call. Each resume is posted with its context as the token, and a
     * pause for that context within the 600 ms window removes the pending resume.
     */
    private Handler getDelayScanHandler() {
        if (mDelayScanHandler == null) {
            mDelayScanHandler = new DelayScanHandler();
        }
        return mDelayScanHandler;
    }

    private void cancelPendingResume(Object context) {
        if (mDelayScanHandler != null && context != null) {
            // Passing the context as the token removes only the resumes posted for that context. A
            // null token would make removeCallbacksAndMessages drop every pending callback and
            // message, which the null check avoids.
            mDelayScanHandler.removeCallbacksAndMessages(context);
        }
    }

    @Override
    public void onPageRefresh(String pageName) {
        super.onPageRefresh(pageName);
        // Runs after the base class handling and calls commit before refresh, in that order.
        commitExposureData();
        refreshExposureData();
    }

    @Override
    public void onCustomUTEvent(UTBaseContext baseContext, String spm, HashMap<String, String> map) {
        // Delegates with an empty spmD.
        onCustomUTEvent(baseContext, spm, "", map);
    }

    @Override
    public void onCustomUTEvent(UTBaseContext baseContext, String spm, String content, HashMap<String, String> map) {
        // Events from a missing or non-analytics context are dropped before any page checks.
        if (null == baseContext || !baseContext.isAnalyticsPage()) {
            return;
        }
        onCustomUTEvent(baseContext.getPageInfo(), spm, content, map);
    }

    @Override
    public void onCustomUTEvent(TrackPageInfo pageInfo, String arg2, HashMap<String, String> map) {
        onCustomUTEvent(pageInfo, arg2, "", map);
    }

    @Override
    public void onCustomUTEvent(TrackPageInfo pageInfo, String eventname, String spmD, HashMap<String, String> map) {
        try {
            // Events need an event name and a named page, and version-1 pages are skipped. All
            // these exits return without sending anything.
            if (TextUtils.isEmpty(eventname) || pageInfo == null
                    || TextUtils.isEmpty(pageInfo.getPageName())) {
                return;
            }

            if (TrackUtils.isTrackVersion1(pageInfo)) {
                return;
            }

            // Params start from the current common info map, and the caller's entries are then
            // added.
            TrackMap utParams = new TrackMap(TrackerManager.getInstance().commonInfoMap);

            if (map == null) {
                map = new HashMap<String, String>();
            }
            // page_type is written into the caller's own HashMap when one is passed, so the caller
            // sees it afterwards. A page type of "Search" becomes "search".
            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!map.containsKey(PAGE_TYPE)) {
                    map.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }

            utParams.addMapAll(map);
            AliSCTrackNucleus.getInstance().onCustomUTTrack(pageInfo, eventname, spmD, utParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseEvent(UTBaseContext baseContext, String arg2, HashMap<String, String> map) {
        onResponseEvent(baseContext, arg2, "", map);
    }

    @Override
    public void onResponseEvent(UTBaseContext baseContext, String requestName, String spmD, HashMap<String, String> map) {
        if (null == baseContext || !baseContext.isAnalyticsPage()) {
            return;
        }

        onResponseEvent(baseContext.getPageInfo(), requestName, spmD, map);
    }

    @Override
    public void onResponseEvent(TrackPageInfo pageInfo, String arg2, HashMap<String, String> map) {
        onResponseEvent(pageInfo, arg2, "", map);
    }

    @Override
    public void onResponseEvent(TrackPageInfo pageInfo, String eventName, String spmD, HashMap<String, String> map) {
        try {
            if (TextUtils.isEmpty(eventName) || pageInfo == null
                    || TextUtils.isEmpty(pageInfo.getPageName())) {
                return;
            }

            if (TrackUtils.isTrackVersion1(pageInfo)) {
                return;
            }

            // Builds the same params as onCustomUTEvent, but the result goes to onResponseUTTrack.
            TrackMap utParams = new TrackMap(TrackerManager.getInstance().commonInfoMap);

            if (map == null) {
                map = new HashMap<String, String>();
            }
            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!map.containsKey(PAGE_TYPE)) {
                    map.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }

            utParams.addMapAll(map);
            AliSCTrackNucleus.getInstance().onResponseUTTrack(pageInfo, eventName, spmD, utParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onResumeActwithFgs(Object activity, TrackPageInfo pageInfo, TrackMap pageParam) {
        try {
            // Launch params are merged first, the page is reported, and only then are the merged
            // params stored as common info under this page's name.
            TrackMap paramsMap = mapFirstLauncherTrackMap(pageParam);
            AliSCTrackNucleus.getInstance().onResumeActwithFgs(activity, pageInfo, paramsMap);
            setGlobalPageParams(pageInfo.getPageName(), paramsMap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNormalLinkAppLauncher() {
        // Reports type 1012 with "Initiative" as the custom page name, but only if no launch has
        // been reported yet.
        onAppLauncher(1012, null, "Initiative", null);
    }

    @Override
    public void onAppLinkAppLauncher() {
        onAppLinkAppLauncher("schema/UniversalLinks");
    }

    @Override
    public void onAppLinkAppLauncher(String key) {
        // The key is sent both as the options argument and as the "appkey" entry of the custom
        // args, with type 1013.
        HashMap<String, String> spmMap = new HashMap<>();
        spmMap.put("appkey", key);
        onAppLauncher(1013, key, null, spmMap);
    }

    @Override
    public void onPushAppLauncher() {
        // A push launch sends a monitor event instead of a nucleus launch event. It still consumes
        // the first-launch flag, so a later normal or app-link launch is not reported.
        if (compareFirstLaucherAndSet()) {
            MonitorTrackInterface.getInstance().sendCustomEvent("push_app_launch", null);
        }
    }

    @Override
    public void onPauseAct(Object context) {
        try {
            // The pending delayed resume is cancelled before the pause is reported, so a page left
            // within 600 ms never reports a resume after its pause.
            cancelPendingResume(context);
            AliSCTrackNucleus.getInstance().onPauseAct(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPauseAct(Object context, HashMap<String, Object> pageParams) {
        try {
            cancelPendingResume(context);
            if (pageParams != null) {
                // The page name is normalized by TrackUtils.regularPageName. For the three listed
                // pages, the pause is dropped when UT's current page is a different one. Example:
                // page_tool paused while UT's current page is page_home returns here. The pending
                // resume was already cancelled above, even in that case.
                Object pageNameObject = pageParams.get("pageName");
                if (pageNameObject instanceof String) {
                    String pageName = TrackUtils.regularPageName(pageNameObject.toString());
                    // 这几个页面不是当前页面时不上报离开
                    if (!TextUtils.isEmpty(pageName) && ("page_headline".equals(pageName) || "page_tool".equals(pageName)
                            || "page_messengerchatlist".equals(pageName))
                            && !pageName.equals(UTPageHitHelper.getInstance().getCurrentPageName())) {
                        return;
                    }
                }
            }
            // The single-argument pause cancels the pending resume again, which is harmless, and
            // then reports the pause.
            onPauseAct(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onPauseActWithFgs(Object context) {
        try {
            AliSCTrackNucleus.getInstance().onPauseActWithFgs(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onCreateActWithFgs(Object context) {
        try {
            AliSCTrackNucleus.getInstance().onCreateActWithFgs(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeAct(Object context, TrackPageInfo pageInfo, TrackMap paramsMap) {
        try {
            String key = context.getClass().getSimpleName();
            // The fast path reports at once and removes the name, so the following resume of the
            // same class goes through the delay.
            if (sFirstEnterActivities.contains(key)) { //首次进入不需要延迟处理
                doOnResumeAct(context, pageInfo, paramsMap);
                sFirstEnterActivities.remove(key);
            }
            else {
                //延迟600ms后上报
                getDelayScanHandler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // Reports with the context, page info and params captured when the resume
                        // arrived.
                        doOnResumeAct(context, pageInfo, paramsMap);
                    }
                }, context, SystemClock.uptimeMillis() + 600);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOnResumeAct(Object context, TrackPageInfo pageInfo, TrackMap paramsMap) {
        try {
            // Launch params are merged when the report actually runs, not when it is posted. A
            // nextPageResumeParam call made inside the 600 ms window is therefore included.
            TrackMap poPageParams = mapFirstLauncherTrackMap(paramsMap);
            // A null result is replaced by an empty map so page_type can still be added and common
            // info still set.
            if (poPageParams == null) {
                poPageParams = new TrackMap();
            }

            if (!TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!poPageParams.containsKey(PAGE_TYPE)) {
                    poPageParams.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }
            // The page is reported before its params become the common info map, which later
            // events on this page then read.
            AliSCTrackNucleus.getInstance().onResumeAct(context, pageInfo, poPageParams);
            setGlobalPageParams(pageInfo.getPageName(), poPageParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageAppearDonotSkip(Object context) {
        try {
            AliSCTrackNucleus.getInstance().pageAppearDoNotSkip(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pageDisAppear(Object context) {
        try {
            AliSCTrackNucleus.getInstance().pageDisAppear(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePageName(Object context, UTBaseContext baseContext, TrackMap pageParam) {
        // Same gating as bindUTTrack: a missing or non-analytics context, an unnamed page and a
        // version-1 page all return silently.
        if (null == baseContext || !baseContext.isAnalyticsPage()) {
            return;
        }

        TrackPageInfo pageInfo = baseContext.getPageInfo();
        if (null == pageInfo || TextUtils.isEmpty(pageInfo.getPageName())) {
            return;
        }

        if (TrackUtils.isTrackVersion1(pageInfo)) {
            return;
        }

        try {
            // Consumes pending launch params just like a resume, then adds page_type before
            // reporting the new name and storing the params as common info.
            TrackMap paramsMap = mapFirstLauncherTrackMap(pageParam);
            if (paramsMap == null) {
                paramsMap = new TrackMap();
            }
            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!paramsMap.containsKey(PAGE_TYPE)) {
                    paramsMap.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }
            AliSCTrackNucleus.getInstance().updatePageName(context, pageInfo, paramsMap);
            setGlobalPageParams(pageInfo.getPageName(), paramsMap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateCurAct(Object context, TrackPageInfo pageInfo, TrackMap pageParam) {
        try {
            TrackMap paramsMap = mapFirstLauncherTrackMap(pageParam);
            // Unlike doOnResumeAct and updatePageName, this path adds no page_type. It passes the
            // merged params through as they are.
            AliSCTrackNucleus.getInstance().onUpdateCurAct(context, pageInfo, paramsMap);
            setGlobalPageParams(pageInfo.getPageName(), paramsMap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onClickEventWithoutBehavix(final String pageName, String eventId, TrackMap map) {
        // An anonymous page info that only answers the page name. Behavix is switched off on it
        // before the click is sent.
        TrackPageInfo pageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        };
        pageInfo.setEnableBehavix(false);
        onClickEvent(pageInfo, eventId, map);
    }

    @Override
    public void onClickEvent(final String pageName, String eventId) {
        onClickEvent(pageName, eventId, null);
    }

    @Override
    @Deprecated
    public void onClickEvent(final String pageName, String eventId, TrackMap map) {
        TrackPageInfo pageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        };
        onClickEvent(pageInfo, eventId, map);
    }

    @Override
    public void onClickEvent(View view) {
        onClickEvent(view, false);
    }

    @Override
    public void onClickEvent(View targetView, boolean consumed) {
        if (targetView == null) {
            return;
        }

        try {
            // Only a TrackConfig bound by bindUTTrack produces a click. A view without one is
            // ignored.
            Object config = targetView.getTag(R.id.auto_track_tag_view_track_action);
            if (config instanceof TrackConfig) {
                TrackConfig trackConfig = (TrackConfig) config;
                AliSCTrackNucleus.getInstance().sendClickEvent(trackConfig, consumed);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(TrackPageInfo pageInfo, String eventId, TrackMap map) {
        TrackUtils.transformFlutterTrackMap(map);
        try {
            AliSCTrackNucleus.getInstance().onClickOnPage(pageInfo, eventId, map);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(TrackPageInfo pageInfo, String funcId) {
        onClickEvent(pageInfo, funcId, null);
    }

    @Override
    public void onClickEvent(UTBaseContext baseContext, String funcId, String arg, HashMap<String, String> map, boolean available) {
        if (null == baseContext || !baseContext.isAnalyticsPage()) {
            return;
        }

        // An empty function id is dropped here, before the page checks of the overload below.
        if (TextUtils.isEmpty(funcId)) {
            return;
        }

        onClickEvent(baseContext.getPageInfo(), funcId, arg, map, available);
    }

    @Override
    public void onClickEvent(TrackPageInfo pageInfo, String funcId, String arg, HashMap<String, String> map, boolean available) {
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
            return;
        }

        if (TrackUtils.isTrackVersion1(pageInfo)) {
            return;
        }

        if (map == null) {
            map = new HashMap<>();
        }

        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
            if (!map.containsKey(PAGE_TYPE)) {
                map.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
            }
        }

        // The click config wraps the page info in a context that always reports an analytics page,
        // since the checks above have already passed. funcId becomes spmC and arg becomes spmD.
        final TrackPageInfo localPageInfo = pageInfo;
        TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                .buildSpmC(funcId)
                .buildSpmD(arg)
                .builderContext(new UTBaseContext() {
                    @Override
                    public TrackPageInfo getPageInfo() {
                        return localPageInfo;
                    }

                    @Override
                    public boolean isAnalyticsPage() {
                        return true;
                    }
                })
                .buildParams(map)
                .build();

        // The available flag is passed where the view-based click passes its consumed flag.
        AliSCTrackNucleus.getInstance().sendClickEvent(trackConfig, available);
    }

    @Override
    public void bindUTTrack(View targetView, UTBaseContext baseContext, String spmC) {
        // Defaults spmD to an empty string; the next overload defaults the map to null.
        bindUTTrack(targetView, baseContext, spmC, "");
    }

    @Override
    public void bindUTTrack(View targetView, UTBaseContext baseContext, String funcId, String arg) {
        bindUTTrack(targetView, baseContext, funcId, arg, null);
    }

    @Override
    public void bindUTTrack(View targetView, UTBaseContext baseContext, String funcId, String arg, HashMap<String, String> map) {
        if (targetView == null) {
            return;
        }

        if (baseContext == null || !baseContext.isAnalyticsPage()) {
            return;
        }

        if (TextUtils.isEmpty(funcId)) {
            return;
        }

        bindUTTrack(targetView, baseContext.getPageInfo(), funcId, arg, map);
    }

    @Override
    public void bindUTTrack(View targetView, TrackPageInfo pageInfo, String funcId, String arg, HashMap<String, String> map) {
        try {
            if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
                return;
            }

            if (TrackUtils.isTrackVersion1(pageInfo)) {
                return;
            }

            if (map == null) {
                map = new HashMap<>();
            }

            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!map.containsKey(PAGE_TYPE)) {
                    map.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }

            // applyNormalParam runs on the map before it is bound, so the params stored on the
            // view are already normalized.
            TrackUtils.applyNormalParam(map);
            final TrackPageInfo localPageInfo = pageInfo;
            TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                    .builderContext(new UTBaseContext() {
                        @Override
                        public TrackPageInfo getPageInfo() {
                            return localPageInfo;
                        }

                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }
                    })
                    .buildSpmC(funcId)
                    .buildSpmD(arg)
                    .buildParams(map)
                    .build();
            // Overwrites any config previously bound to this view under the same tag key.
            targetView.setTag(R.id.auto_track_tag_view_track_action, trackConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commitClickWithTagParam(View targetView) {
        try {
            // Reads the map stored under tag key -17001 and its UT_EXPROSURE_ARGS entry. Any
            // missing or mistyped step returns silently, and exceptions here are swallowed without
            // printing.
            Object object = targetView.getTag(-17001);
            if (object == null) {
                return;
            }

            if (!(object instanceof Map)) {
                return;
            }

            Map map = (HashMap) object;
            Object expo_args = map.get("UT_EXPROSURE_ARGS");
            if (expo_args == null) {
                return;
            }
            if (!(expo_args instanceof HashMap)) {
                return;
            }

            HashMap<String, String> value = (HashMap<String, String>) expo_args;
            // The content id comes from the _ORIGINAL_BLOCK entry of those args, such as the one
            // setViewParam adds.
            commitClickEvent(value.get(_ORIGINAL_BLOCK), value);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void commitClickEvent(String contentId, HashMap<String, String> ut_params) {
        // Uses the current page's common info. Example: common info {pageName=home, a=1} and
        // ut_params {b=2} lead to onClickEvent("home", contentId, params holding a=1 and b=2).
        HashMap<String, String> pageParams = TrackerManager.getInstance().commonInfoMap;
        if (pageParams == null) {
            return;
        }

        String pageName = pageParams.get("pageName");
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        TrackMap container = new TrackMap(pageParams);
        // pageName is taken out of the params, because the page name travels in the TrackPageInfo
        // built by onClickEvent.
        container.remove("pageName");
        container.addMapAll(ut_params);

        onClickEvent(pageName, contentId, container);
    }

    @Override
    public void onExposureCustomEvent(final TrackPageInfo pageInfo, String domId, String domTag, TrackMap domDetail) {
        try {
            TrackUtils.transformFlutterTrackMap(domDetail);
            AliSCTrackNucleus.getInstance().onExposureCustomEvent(pageInfo, domId, domTag, domDetail);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpoUTCustomEvent(UTBaseContext baseContext, String exposureEventId, String arg, HashMap<String, String> map) {
        // Defaults the area id to "500".
        onExpoUTCustomEvent(baseContext, exposureEventId, arg, "500", map);
    }

    @Override
    public void onExpoUTCustomEvent(UTBaseContext baseContext, String exposureEventId, String arg, String areaId, HashMap<String, String> map) {
        if (null == baseContext || !baseContext.isAnalyticsPage()) {
            return;
        }

        onExpoUTCustomEvent(baseContext.getPageInfo(), exposureEventId, arg, areaId, map);
    }

    @Override
    public void onExpoUTCustomEvent(TrackPageInfo pageInfo, String exposureEventId, String arg, String arg_areaId, HashMap<String, String> map) {
        // Needs an exposure event id and a named page, and skips version-1 pages, all before the
        // try block.
        if (TextUtils.isEmpty(exposureEventId) || pageInfo == null
                || TextUtils.isEmpty(pageInfo.getPageName())) {
            return;
        }

        if (TrackUtils.isTrackVersion1(pageInfo)) {
            return;
        }

        try {
            if (map == null) {
                map = new HashMap<>();
            }

            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageType())) {
                if (!map.containsKey(PAGE_TYPE)) {
                    map.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
                }
            }

            // Unlike the custom UT events, the common info map is not merged here. Only the
            // caller's map, plus page_type, is sent.
            AliSCTrackNucleus.getInstance().onExposureUTCustomEvent(pageInfo, exposureEventId, arg, arg_areaId, map);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoExpoEvent(View targetView) {
        if (targetView == null) {
            return;
        }

        try {
            // Turns the config bound by bindUTTrack into an exposure tag on the same view. Without
            // a bound config nothing happens.
            Object config = targetView.getTag(R.id.auto_track_tag_view_track_action);
            if (config instanceof TrackConfig) {
                TrackConfig trackConfig = (TrackConfig) config;
                AliSCTrackNucleus.getInstance().setExposureTag(targetView, trackConfig);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshExpoEvent(View targetView) {
        if (targetView == null) {
            return;
        }

        try {
            Object config = targetView.getTag(R.id.auto_track_tag_view_track_action);
            if (config instanceof TrackConfig) {
                TrackConfig trackConfig = (TrackConfig) config;
                TrackPageInfo pageInfo;
                // The page info comes from the bound config's context. A missing context, page
                // info or page name ends the refresh silently.
                if (trackConfig.getContext() != null) {
                    pageInfo = trackConfig.getContext().getPageInfo();
                }
                else {
                    pageInfo = null;
                }
                if (pageInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(pageInfo.getPageName())) {
                    return;
                }
                // TrackUtils builds the spm from the config and page, and the refresh is keyed by
                // the config's spmC together with that spm.
                String spm = TrackUtils.createSPM(trackConfig, pageInfo);
                AliSCTrackNucleus.getInstance().refreshExposureDataByViewId(trackConfig.getSpmC(), spm);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshExpoEvent(String viewId) {
        if (TextUtils.isEmpty(viewId)) {
            return;
        }

        try {
            AliSCTrackNucleus.getInstance().refreshExposureData(viewId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setViewParam(@NonNull View view, @NonNull String spmcNum, @NonNull String spmdNum, @Nullable HashMap<String, String> map) {
        // A null map is replaced so the _ORIGINAL_BLOCK entry can always be stored. A map that is
        // passed in is changed in place.
        if (null == map) {
            map = new HashMap<String, String>();
        }
        map.put(_ORIGINAL_BLOCK, spmcNum);
        HashMap<String, String> globalParam = TrackerManager.getInstance().commonInfoMap;

        final String pageName;
        String pvid = "";
        // The view id uses the current page from common info. Example: pageName "home" and spmcNum
        // "banner" give "page_home_banner". With no common info, or no page name in it, the id
        // stays empty.
        if (globalParam != null) {
            pageName = globalParam.get("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                pvid = "page_" + pageName + "_" + spmcNum;
            }
        }
        else {
            pageName = "";
        }
        // The page name captured here can be empty, or null when common info lacks the key.
        TrackPageInfo pageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        };

        TrackMap trackMap = new TrackMap(map);
        // The nucleus processes the params for this page and spmC with three false flags, and its
        // result replaces trackMap.
        trackMap = AliSCTrackNucleus.getInstance().dealTrackMapBusinessMap(pageInfo, spmcNum, trackMap, false, false, false);

        // Falls back to the bare spmcNum as the view id when no page-based id could be built.
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, TextUtils.isEmpty(pvid) ? spmcNum : pvid, spmdNum, trackMap);
    }

    /**
     * Both scroll callbacks ignore their arguments and send nothing.
     */
    @Override
    public void trackScrollEnd(String pageName, String spm, int start, int end, String... args) {
    }

    @Override
    public void trackScrollStart(String pageName, String spm, int start, int end, String... args) {
    }

    private void setGlobalPageParams(@NonNull String pageName, @Nullable HashMap<String, String> settings) {
        // A fresh map is built with pageName put first, so settings that carry their own
        // "pageName" entry override it. For example, name "a" with settings {pageName=b} ends as
        // pageName=b.
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.put("pageName", pageName);

        if (settings != null) {
            pageParams.putAll(settings);
        }

        // The same map goes to TrackUtils' global params and becomes TrackerManager's common info,
        // which getPageParamsCopy, onCustomEvent, the UT custom and response events,
        // commitClickEvent and setViewParam read.
        TrackUtils.setGlobalParams(pageParams);
        TrackerManager.getInstance().setCommonInfoMap(pageParams);
    }

    private TrackMap mapFirstLauncherTrackMap(TrackMap trackParams) {
        TrackMap paramsMap = trackParams;
        // Only the first call after the flag is armed takes this branch. It builds a new TrackMap
        // from the given params, adds the queued launch params and clears the queue. Later calls
        // return the input unchanged until nextPageResumeParam re-arms the flag.
        if (sNextPageResumeParamsEmpty.compareAndSet(false, true)) {
            paramsMap = new TrackMap(trackParams);
            paramsMap.putAll(sFirstLauncherParams);
            sFirstLauncherParams.clear();
        }

        return paramsMap;
    }

    private void onAppLauncher(int type, String options, String customPageName, HashMap<String, String> customArgs) {
        // The first-launch flag is consumed even when the nucleus call below throws, so a failed
        // launch report is not retried.
        if (compareFirstLaucherAndSet()) {
            try {
                AliSCTrackNucleus.getInstance().onAppLauncher(type, options, customPageName, customArgs);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
