/*
 * Forwards the app's tracking calls to the AliSCTrackNucleus singleton and the UT analytics
 * tracker: page lifecycle, clicks, exposures, custom and response events, app launches, user
 * changes and video events. Most forwarding calls print any Exception and swallow it. Page events
 * follow a shared path. mapFirstLauncherTrackMap merges one-shot params queued by
 * nextPageResumeParam, page_type and pageId are added, and setGlobalPageParams then publishes the
 * result as TrackerManager's commonInfoMap. Later click, exposure and custom calls read currency,
 * language, country and pageName from that map. Views carry a TrackConfig under a view tag set by
 * bindUTTrack, which the click and exposure handlers read back. onResumeAct sends version-1 pages
 * through a possibly delayed path keyed by pages that startExpoTrack registered.
 */
package android.alibaba.track.impl;

import com.alibaba.icbu.alisupplier.bizbase.base.track.PageRouteUtil;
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
import android.alibaba.track.exposure.ExposureEventUtil;
import android.app.Activity;
import android.app.Application;
import com.alibaba.android.sourcingbase.SourcingBase;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.exposure.TrackerManager;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The static fields are shared by every instance, so the launch flag, the queued next-page params
 * and the first-enter set are process-wide rather than per instance.
 */
public class BusinessTrackInterfaceImpl extends BusinessTrackInterface {

    /**
     * These callback holders are only stored and returned here; no method in this class invokes
     * them, and clear() resets the channel and SPM ones.
     */
    private ITrackAspectCallback mTrackAspectCallback;
    private IChannelChangeCallback mChannelChangeCallback;
    private ISPMIdCallback mSPMIdCallback;

    /**
     * Set by setFirebaseLogEventBallback, returned by getFirebaseLogEventCallback and reset to
     * null by clear().
     */
    private IFirebaseLogEventCallback mFirebaseLogEventCallback;

    /**
     * Key for the page type. It is filled from the page info's type, lowercased with
     * Locale.ENGLISH, only when the caller's map lacks it, so an explicit value wins. For example
     * "Detail" becomes "detail", the same on every device locale.
     */
    public static final String PAGE_TYPE = "page_type";

    /**
     * Stays true until the first launch method wins compareAndSet; after that every launch report
     * is dropped for the rest of the process.
     */
    public static AtomicBoolean sFirstLauncher = new AtomicBoolean(true);



    /**
     * False means mapFirstLauncherTrackMap should merge sFirstLauncherParams on the next page
     * event. It starts false, so the very first page event also merges, even if nothing was
     * queued.
     */
    public static AtomicBoolean sNextPageResumeParamsEmpty = new AtomicBoolean(false);


    // nextPageResumeParam设置的参数，在下一次页面onResume时合入并清空
    public static HashMap<String, String> sFirstLauncherParams = new HashMap<>();

    /**
     * Created lazily by getDelayScanHandler on the first delayed version-1 resume and null until
     * then, which is why onPauseAct checks it before cancelling.
     */
    private DelayScanHandler mDelayScanHandler;
    /**
     * Key that carries the raw view id inside exposure params, so commitClickWithTagParam can
     * later recover it as the click's view id.
     */
    public static final String _ORIGINAL_BLOCK = "_original_block";

    @Override
    public void init(Application application) {
        // Only ActivityIdManager needs the Application here; the other collaborators are obtained
        // lazily through their singletons.
        ActivityIdManager.getInstance().init(application);
    }

    @Override
    public void pageAppearDonotSkip(Object pageEventObject) {
        try {
            // Like the other forwarding methods, any Exception thrown by the nucleus is printed
            // and not rethrown, so a tracking failure does not reach the page's lifecycle code.
            AliSCTrackNucleus.getInstance().pageAppearDoNotSkip(pageEventObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void skipPage(Object pageEventObject) {
        try {
            AliSCTrackNucleus.getInstance().skipPage(pageEventObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onCreateActWithFgs(Object act) {
        try {
            AliSCTrackNucleus.getInstance().onCreateActWithFgs(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void pageDisAppear(Object pageEventObject) {
        try {
            AliSCTrackNucleus.getInstance().pageDisAppear(pageEventObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPauseAct(Object act) {
        try {
            // onResumeAct1 posts delayed resume work with the page object as the token, so this
            // drops only that page's pending runnables. A page paused within the 600 ms window
            // never sends its delayed resume report.
            if (mDelayScanHandler != null && act != null) {
                mDelayScanHandler.removeCallbacksAndMessages(act);
            }
            // The nucleus is told about the pause after the cancellation, so a queued resume
            // cannot fire after the pause was recorded.
            AliSCTrackNucleus.getInstance().onPauseAct(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onPauseActWithFgs(Object act) {
        try {
            AliSCTrackNucleus.getInstance().onPauseActWithFgs(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean compareFirstLaucherAndSet() {
        // The atomic compare-and-set lets exactly one launch report through across all launch
        // entry points, even if they race on different threads.
        return sFirstLauncher.compareAndSet(true, false);
    }

    @Override
    public void onPushAppLauncher() {
        if (compareFirstLaucherAndSet()) {
            // A push launch is reported as a monitor custom event with no params, not through the
            // nucleus like the other launch types.
            MonitorTrackInterface.getInstance().sendCustomEvent("push_app_launch", null);
        }
    }


    @Override
    public void onNormalLinkAppLauncher() {
        // A normal launch passes its fixed tag and "Initiative" as the source channel, with no app
        // key and no params.
        onAppLauncher(1012, null, "Initiative", null);
    }

    @Override
    public void onAppLinkAppLauncher(String appKey) {
        HashMap<String, String> params = new HashMap<>();
        // The app key is sent twice, as an argument and as the "appkey" entry in params.
        params.put("appkey", appKey);
        onAppLauncher(1013, appKey, null, params);
    }

    @Override
    public void onAppLinkAppLauncher() {
        // Used when the caller has no app key; the fixed string then stands as the app key.
        onAppLinkAppLauncher("schema/UniversalLinks");
    }

    private void onAppLauncher(final int activityTag, final String appKey, final String sourceChannel, final HashMap<String, String> params) {
        // Losing the compare-and-set means an earlier launch was already reported, so this call
        // sends nothing.
        if (compareFirstLaucherAndSet()) {
            try {
                AliSCTrackNucleus.getInstance().onAppLauncher(activityTag, appKey, sourceChannel, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshExpoEvent(String exposureName) {
        // Null or empty exposure names return before reaching the nucleus.
        if (TextUtils.isEmpty(exposureName)) {
            return;
        }

        try {
            AliSCTrackNucleus.getInstance().refreshExposureData(exposureName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(TrackPageInfo trackPageInfo, String viewId) {
        onClickEvent(trackPageInfo, viewId, null);
    }

    @Override
    @Deprecated
    public void onClickEventWithoutBehavix(final String pageName, String viewId, TrackMap trackMap) {
        // The anonymous page info supplies only the page name. The calls below turn off the page
        // id, smart attribution and SPM appending before the shared click path runs.
        TrackPageInfo trackPageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }
        };

        trackPageInfo.disablePageId();
        /**
         * 不带智能归因
         */
        trackPageInfo.setEnableBehavix(false);
        /**
         * 不带SPM
         */
        trackPageInfo.setOpenSmartAppend(false);
        onClickEvent(trackPageInfo, viewId, trackMap);
    }

    @Override
    public void onClickEvent(TrackPageInfo trackPageInfo, String viewId, TrackMap trackMap) {

        // commonInfoMap holds the params last published by setGlobalPageParams. Copying the three
        // locale fields overwrites any value the caller set for them, and a missing key becomes a
        // null entry. With a null trackMap nothing is copied.
        HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;
        if (extDataMap != null && trackMap != null) {
            String currency = extDataMap.get("currency");
            String language = extDataMap.get("language");
            String country = extDataMap.get("country");
            trackMap.put("currency", currency);
            trackMap.put("language", language);
            trackMap.put("country", country);
        }

        // The two-argument merge returns the map unchanged; only the three-argument form with true
        // adds a pageId.
        TrackMap map = mergePageInfoToParamsMap(trackPageInfo, trackMap);

        try {
            AliSCTrackNucleus.getInstance().onClickOnPage(trackPageInfo, viewId,  map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(View viewId) {
        onClickEvent(viewId, false);
    }

    /**
     * @param isDuplicate 是否为重复点击
     */
    @Override
    public void onClickEvent(View viewId, boolean isDuplicate) {
        // The view must carry a TrackConfig stored by bindUTTrack under the auto-track tag; any
        // other tag, or none, sends nothing.
        if (viewId == null) {
            return;
        }

        try {
            Object tag = viewId.getTag(R.id.auto_track_tag_view_track_action);
            if (tag instanceof TrackConfig) {
                TrackConfig config = (TrackConfig) tag;
                AliSCTrackNucleus.getInstance().sendClickEvent(config, isDuplicate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(String pageName, String viewId) {
        onClickEvent(pageName, viewId, null);
    }

    @Override
    @Deprecated
    public void onClickEvent(final String pageName, String viewId, TrackMap trackMap) {
        // Same shape as onClickEventWithoutBehavix, but only smart append is switched off, through
        // an isOpenSmartAppend override; the attribution flag is left at its default.
        TrackPageInfo trackPageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return pageName;
            }

            @Override
            public boolean isOpenSmartAppend() {
                return false;
            }
        };
        trackPageInfo.disablePageId();
        onClickEvent(trackPageInfo, viewId, trackMap);
    }

    @Override
    public void updatePageName(Object pageEventObject, UTBaseContext trackPageInfo, TrackMap trackMap) {
        // The guards run in order: analytics page, page info with a non-empty name, not a
        // version-1 page. Any failure returns without reporting.
        if (trackPageInfo == null || !trackPageInfo.isAnalyticsPage()) {
            return ;
        }

        TrackPageInfo info = trackPageInfo.getPageInfo();
        if (info == null || TextUtils.isEmpty(info.getPageName())) {
            return ;
        }

        boolean isV1 = TrackUtils.isTrackVersion1(info);
        if (isV1) {
            return ;
        }

        try {
            // Queued next-page params are merged before enrichment, so they are both sent with the
            // rename and published as common info.
            TrackMap trackMapCopy = mapFirstLauncherTrackMap(trackMap);
            if (trackMapCopy == null) {
                trackMapCopy = new TrackMap();
            }

            // When no queued params were merged, trackMapCopy is the caller's own map, so this put
            // can add page_type to the caller's map.
            if (!TextUtils.isEmpty(info.getPageType()) && !trackMapCopy.containsKey(PAGE_TYPE)) {
                trackMapCopy.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }

            // Passing true adds the page info's pageId when the map has none.
            TrackMap map = mergePageInfoToParamsMap(info, trackMapCopy, true);
            AliSCTrackNucleus.getInstance().updatePageName(pageEventObject, info, map);
            // Publishing the final map makes later clicks, exposures and custom events on this
            // page inherit its params.
            setGlobalPageParams(info.getPageName(), map, "updatePageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public ITrackAspectCallback getTrackAspectCallback() {
        return mTrackAspectCallback;
    }

    @Override
    public void setTrackAspectCallback(ITrackAspectCallback callback) {
        this.mTrackAspectCallback = callback;
    }

    @Override
    public IChannelChangeCallback getChannelChangeCallback() {
        return mChannelChangeCallback;
    }

    @Override
    public void setChannelChangeCallback(IChannelChangeCallback mChannelChangeCallback) {
        this.mChannelChangeCallback = mChannelChangeCallback;
    }

    @Override
    public ISPMIdCallback getSPMIdCallback() {
        return mSPMIdCallback;
    }

    @Override
    public void setSPMIdCallback(ISPMIdCallback spmIdCallback) {
        this.mSPMIdCallback = spmIdCallback;
    }

    @Override
    public IFirebaseLogEventCallback getFirebaseLogEventCallback() {
        return mFirebaseLogEventCallback;
    }

    @Override
    public String getSpmCnt() {
        return AliSCTrackNucleus.getSpmCnt();
    }

    @Override
    public String getRandomSpm2001(String randomSpm2001) {
        return AliSCTrackNucleus.getInstance().getRandomSpm2001(randomSpm2001);
    }

    @Override
    public void setIndustryJson(String jsonStr) {
        ActivityIdManager.getInstance().setIndustryJson(jsonStr);
    }

    @Override
    public void autoUpdateIndustryJson() {
        ActivityIdManager.getInstance().autoUpdateIndustryJson();
    }

    @Override
    public void clearIndustryJson() {
        ActivityIdManager.getInstance().clearIndustryJson();
    }

    @Override
    public void initPageRoute() {
        PageRouteUtil.getInstance().initPageRoute();
    }

    @Override
    public String getPageRoute() {
        return PageRouteUtil.getInstance().getPageRoute();
    }

    @Override
    public void onUserRegister(String loginId) {
        try {
            AliSCTrackNucleus.getInstance().registerUser(loginId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserUpdate(String loginId, String account) {
        try {
            AliSCTrackNucleus.getInstance().updateUserAccount(loginId, account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void clear() {
        // The channel, SPM and Firebase callbacks are reset before the nucleus is cleared; a
        // failure in the nucleus does not undo these resets.
        mChannelChangeCallback = null;
        mSPMIdCallback = null;
        mFirebaseLogEventCallback = null;
        try {
            AliSCTrackNucleus.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindUTTrack(View view, TrackConfig trackConfig) {
        // A null view or config is ignored before any page check.
        if (view == null || trackConfig == null) {
            return ;
        }

        try {
            UTBaseContext trackPageInfo = trackConfig.getContext();
            if (trackPageInfo == null || !trackPageInfo.isAnalyticsPage()) {
                return ;
            }

            TrackPageInfo pageInfo = trackPageInfo.getPageInfo();
            if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
                return ;
            }

            boolean isV1 = TrackUtils.isTrackVersion1(pageInfo);
            if (isV1) {
                return ;
            }
            // This tag key is the one read back by onClickEvent(View), onAutoExpoEvent,
            // onViewParamAutoExpoEvent and onRefreshExpoEvent.
            view.setTag(R.id.auto_track_tag_view_track_action, trackConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @Deprecated
    public void bindViewParam4UTTrack(View view, UTBaseContext trackPageInfo, String viewId, String spm, HashMap<String, String> params) {
        // Unlike bindUTTrack(View, TrackConfig), this path requires a non-empty viewId, because it
        // becomes the config's spmC.
        if (view == null || trackPageInfo == null || !trackPageInfo.isAnalyticsPage() || TextUtils.isEmpty(viewId)) {
            return ;
        }

        TrackPageInfo pageInfo = trackPageInfo.getPageInfo();
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
            return ;
        }

        // The page info is copied before smart append is turned off, so the caller's shared page
        // info keeps its setting.
        if (pageInfo.isOpenSmartAppend()) {
            pageInfo = pageInfo.copySelf();
            pageInfo.setOpenSmartAppend(false);
        }

        TrackMap trackMap = new TrackMap();

        if (params != null) {
            trackMap.putAll(params);
        }

        // The nucleus shapes the business map first. The raw viewId is stored under
        // _original_block afterwards, so it survives whatever that processing does. The
        // TrackPageInfo overload then re-checks the name and version.
        TrackMap map = AliSCTrackNucleus.getInstance().dealTrackMapBusinessMap(pageInfo, viewId, trackMap, false, false);
        map.put(_ORIGINAL_BLOCK, viewId);
        bindUTTrack(view, pageInfo, viewId, spm, map);
    }

    @Override
    public void bindUTTrack(View view, UTBaseContext trackPageInfo, String viewId, String spm, HashMap<String, String> params) {
        if (view == null || trackPageInfo == null || !trackPageInfo.isAnalyticsPage() || TextUtils.isEmpty(viewId)) {
            return ;
        }

        // getPageInfo may return null here; the overload below returns early in that case.
        bindUTTrack(view, trackPageInfo.getPageInfo(), viewId, spm, params);
    }


    @Override
    public void bindUTTrack(View view, TrackPageInfo pageInfo, String viewId, String spm, HashMap<String, String> params) {
        try {
            if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
                return ;
            }

            boolean isV1 = TrackUtils.isTrackVersion1(pageInfo);
            if (isV1) {
                return ;
            }

            HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;

            // A caller-supplied map is changed in place: page_type and the three locale entries
            // are written into it.
            if (params == null) {
                params = new HashMap<>();
            }

            if (!TextUtils.isEmpty(pageInfo.getPageType()) && !params.containsKey(PAGE_TYPE)) {
                params.put(PAGE_TYPE, pageInfo.getPageType().toLowerCase(Locale.ENGLISH));
            }

            if (extDataMap != null) {
                String currency = extDataMap.get("currency");
                String language = extDataMap.get("language");
                String country = extDataMap.get("country");
                params.put("currency", currency);
                params.put("language", language);
                params.put("country", country);
            }

            // The anonymous context always reports an analytics page, since the checks above
            // already passed, and returns the captured pageInfo. The viewId becomes spmC and spm
            // becomes spmD.
            TrackConfig config = new TrackConfig.TrackConfigBuilder()
                    .builderContext(new UTBaseContext() {
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }

                        @Override
                        public TrackPageInfo getPageInfo() {
                            return pageInfo;
                        }
                    })
                    .buildSpmC(viewId)
                    .buildSpmD(spm)
                    .buildParams(params)
                    .build();

            view.setTag(R.id.auto_track_tag_view_track_action, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindUTTrack(View view, UTBaseContext trackPageInfo, String viewId) {
        bindUTTrack(view, trackPageInfo, viewId, "");
    }

    @Override
    public void bindUTTrack(View view, UTBaseContext trackPageInfo, String viewId, String spm) {
        bindUTTrack(view, trackPageInfo, viewId, spm, null);
    }


    @Override
    public void setViewParam(@NonNull View viewId, @NonNull String rawViewId, @Nullable HashMap<String, String> params) {
        // The raw view id is reused as the spm in this shorter form.
        setViewParam(viewId, rawViewId, rawViewId, params);
    }

    @Override
    public void setViewParam(
            @NonNull View viewId,
            @NonNull String rawViewId,
            @NonNull String spm,
            @Nullable HashMap<String, String> params) {

        // A caller-supplied map is changed in place and gains _original_block, which
        // commitClickWithTagParam reads back later.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(_ORIGINAL_BLOCK, rawViewId);

        HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;

        // The exposure id comes from the page name last published as common info. For example,
        // pageName "Home" with rawViewId "banner" gives "Page_Home_banner". Without a published
        // page name it falls back to "banner", and the page info's name stays empty or null.
        String pageName = "";
        String exposureViewId = "";
        if (extDataMap != null) {
            pageName = extDataMap.get("pageName");
            if (!TextUtils.isEmpty(pageName)) {
                exposureViewId = "Page_" + pageName + "_" + rawViewId;
            }
        }
        final String finalPageName = pageName;

        TrackPageInfo pageInfo = new TrackPageInfo() {
            @Override
            public String getPageName() {
                return finalPageName;
            }
        };

        // The params are wrapped in a TrackMap so they can be passed to dealTrackMapBusinessMap,
        // whose result is then cast back to HashMap for the UT call.
        TrackMap trackParam = new TrackMap(params);

        TrackMap tm = AliSCTrackNucleus.getInstance().dealTrackMapBusinessMap(pageInfo, rawViewId, trackParam, false, false);
        String exposureId = !TextUtils.isEmpty(exposureViewId) ? exposureViewId : rawViewId;

        // This two-argument merge returns the map unchanged, so no pageId is added on this path.
        HashMap<String, String> trackMap = mergePageInfoToParamsMap(pageInfo, (HashMap<String, String>) tm);
        // spmMerge is derived from the page info and the exposure id; it is passed to
        // setExposureTag together with the separate spm value and the params.
        String spmMerge = ExposureEventUtil.addInfoForCorrectExposure(pageInfo, exposureId);

        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(viewId, spmMerge, spm, trackMap);


    }


    @Override
    public void setActivityId(String activityId) {
        // The base class records the id first, then ActivityIdManager receives it; the same order
        // is used for the append id, the clean-up and the split below.
        super.setActivityId(activityId);
        ActivityIdManager.getInstance().saveActivityId(activityId);
    }

    @Override
    public void setActivityAppendId(String activityId) {
        super.setActivityAppendId(activityId);
        ActivityIdManager.getInstance().saveAppendActivityId(activityId);
    }

    @Override
    @Deprecated
    public void cleanActivityIds() {
        super.cleanActivityIds();
        ActivityIdManager.getInstance().cleanAllActivityIds();
    }

    /**
     * 设置global extra
     */
    @Override
    public void setGlobalExtra(String key, String value) {
        // The base class is updated even when the key is empty; only the UT tracker update is
        // skipped for an empty key.
        super.setGlobalExtra(key, value);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // value为空视为删除该 key
        if (!TextUtils.isEmpty(value)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(key, value);
        } else {
            removeGlobalExtra(key);
        }
    }

    /**
     * 删除global extra
     */
    @Override
    public void removeGlobalExtra(String key) {
        super.removeGlobalExtra(key);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // An empty key reaches the base class but never the UT tracker.
        UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty(key);
    }

    @Override
    @Deprecated
    public TrackMap getGlobalExtra() {
        try {
            // If the nucleus throws, the base class's own global extra is returned instead.
            return AliSCTrackNucleus.getInstance().getGlobalExtra();
        } catch (Exception e) {
            e.printStackTrace();
            return super.getGlobalExtra();
        }
    }

    @Override
    public String getGlobalExtraValue(String key) {
        // An empty key returns null without querying the tracker.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return UTAnalytics.getInstance().getDefaultTracker().getGlobalProperty(key);
    }

    @Override
    public String getTrackSid() {
        try {
            // On failure the base class's session id is returned.
            return AliSCTrackNucleus.getInstance().getUtSid();
        } catch (Exception e) {
            e.printStackTrace();
            return super.getTrackSid();
        }

    }

    @Override
    @Deprecated
    public int getStep() {
        try {
            return AliSCTrackNucleus.getInstance().getStep();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns 0 when the nucleus fails; setGlobalPageParams publishes this value as
            // "step".
            return 0;
        }
    }

    @Override
    public void setActivityIdSplit(@NonNull String idSplit) {
        super.setActivityIdSplit(idSplit);
        ActivityIdManager.getInstance().setActivityIdSplit(idSplit);
    }

    @Override
    public void nextPageResumeParam(String key, String value) {
        super.nextPageResumeParam(key, value);
        // Values queue in the static map until the next page event. Several calls before that
        // event accumulate, and for a repeated key the last value wins. Clearing the flag tells
        // mapFirstLauncherTrackMap to merge them on that event.
        sFirstLauncherParams.put(key, value);
        sNextPageResumeParamsEmpty.set(false);
    }

    @Override
    public void onPageRefresh(String pageName) {
        super.onPageRefresh(pageName);
        // Current exposure data is committed before the refresh call, so the data gathered so far
        // is sent first.
        commitExposureData();
        refreshExposureData();
    }

    private void onResumeAct2(Object pageEventObj, final TrackPageInfo info, TrackMap trackMap) {
        try {
            doOnResumeAct(pageEventObj, info, trackMap);

            // Version-2 pages report at once. Their key is still removed from
            // sFirstEnterActivities, which startExpoTrack filled, so the key does not linger in
            // the static set.
            String onCacheMap = TrackUtils.getPageEventObjectCacheKey(pageEventObj);
            sFirstEnterActivities.remove(onCacheMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeAct(Object pageEventObj, final TrackPageInfo info, TrackMap trackMap) {
        // The page's track version picks the path: version-1 pages may be delayed, the rest report
        // immediately.
        if (TrackUtils.isTrackVersion1(info)) {
            onResumeAct1(pageEventObj, info, trackMap);
        } else {
            onResumeAct2(pageEventObj, info, trackMap);
        }
    }

    @Deprecated
    private void onResumeAct1(Object pageEventObj, final TrackPageInfo info, TrackMap trackMap) {
        try {
            String onCacheMap = TrackUtils.getPageEventObjectCacheKey(pageEventObj);
            // The first resume after startExpoTrack reports at once and unregisters the page, so
            // only later resumes of that page can be delayed.
            if (sFirstEnterActivities.contains(onCacheMap)) {
                doOnResumeAct(pageEventObj, info, trackMap);
                sFirstEnterActivities.remove(onCacheMap);
            } else {
                boolean enableDelay = info.isEnableDelayOnResume();

                if (enableDelay) {
                    DelayScanHandler scanHandler = getDelayScanHandler();
                    // Uses the uptime clock, which ignores wall-clock changes. For example, a
                    // resume at uptime 10000 ms runs at 10600 ms unless onPauseAct cancels it
                    // first.
                    long scanTime = SystemClock.uptimeMillis() + 600;

                    // pageEventObj is the message token, which is what lets onPauseAct cancel this
                    // runnable by page.
                    scanHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            doOnResumeAct(pageEventObj, info, trackMap);
                        }
                    }, pageEventObj, scanTime);
                } else {
                    doOnResumeAct(pageEventObj, info, trackMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOnResumeAct(final Object pageEventObj, final TrackPageInfo info, TrackMap trackMap) {
        try {

            // The result may be the caller's own map, so the page_type put below can change it
            // when no queued params were merged.
            TrackMap trackMapCopy = mapFirstLauncherTrackMap(trackMap);
            if (trackMapCopy == null) {
                trackMapCopy = new TrackMap();
            }

            if (!TextUtils.isEmpty(info.getPageType()) && !trackMapCopy.containsKey(PAGE_TYPE)) {
                trackMapCopy.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }


            // Passing true adds the page info's pageId when the map lacks it.
            TrackMap map = mergePageInfoToParamsMap(info, trackMapCopy, true);

            AliSCTrackNucleus.getInstance().onResumeAct(pageEventObj, info, map);
            // The resumed page's params become the shared common info used by later events.
            setGlobalPageParams(info.getPageName(), map, "doOnResumeAct");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @Deprecated
    public void setOnResumePageParams(@NonNull String pageName, @Nullable HashMap<String, String> params) {
        super.setOnResumePageParams(pageName, params);
    }

    @Deprecated
    @Override
    public void onResumeActwithFgs(Object pageEventObj, final TrackPageInfo info, TrackMap trackMap) {
        try {
            // This older path adds neither page_type nor pageId. trackMapCopy may be null here,
            // which setGlobalPageParams accepts.
            TrackMap trackMapCopy = mapFirstLauncherTrackMap(trackMap);
            AliSCTrackNucleus.getInstance().onResumeActwithFgs(pageEventObj, info, trackMapCopy);
            setGlobalPageParams(info.getPageName(), trackMapCopy, "onResumeActwithFgs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateCurAct(Object pageEventObj, TrackPageInfo info, TrackMap trackMap) {
        try {
            // The pageId is added here, but page_type is not.
            TrackMap trackMapCopy = mapFirstLauncherTrackMap(trackMap);
            TrackMap map = mergePageInfoToParamsMap(info, trackMapCopy, true);
            AliSCTrackNucleus.getInstance().onUpdateCurAct(pageEventObj, info, map);
            setGlobalPageParams(info.getPageName(), map, "onUpdateCurAct");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGlobalPageParams(@NonNull String pageName, @Nullable HashMap<String, String> params, String tag) {
        // Build order matters. pageName goes in first, then the caller's params, which can
        // override it. pageId is then removed, and currency, language, country and step are always
        // overwritten from the app settings. For example, pageName "B" with params {pageName:"A",
        // pageId:"p1", x:"1"} publishes pageName "A", x "1" and the four settings entries, with no
        // pageId.
        HashMap<String, String> newParams = new HashMap<>();
        newParams.put("pageName", pageName);

        if (params != null) {
            newParams.putAll(params);
        }

        //去除pageId
        newParams.remove("pageId");

        // The currency and country are looked up with the application context from SourcingBase.
        Application application = SourcingBase.getInstance().getApplicationContext();
        String currency = RateInterface.getInstance().getSelectCurrencySettingsAsync(application);

        LanguageInterface languageInterface = LanguageInterface.getInstance();
        String language = languageInterface.getAppLanguageSettingKey();
        String country = languageInterface.getSelectedCountryCodeAsync(application);

        newParams.put("currency", currency);
        newParams.put("language", language);
        newParams.put("country", country);
        newParams.put("step", String.valueOf(getStep()));
        // This replaces the map that clicks, exposures, custom events, commitClickEvent,
        // setViewParam and getPageParamsCopy read as commonInfoMap.
        TrackerManager.getInstance().setCommonInfoMap(newParams);

    }

    @Override
    public void onPageAppear(Object pageEventObj, UTBaseContext trackPageInfo, TrackMap trackMap) {
        // The base class is notified before the guards, so it sees every appearance, including
        // non-analytics and version-1 pages.
        super.onPageAppear(pageEventObj, trackPageInfo, trackMap);
        if (trackPageInfo == null || !trackPageInfo.isAnalyticsPage()) {
            return ;
        }

        TrackPageInfo info = trackPageInfo.getPageInfo();

        if (info == null || TextUtils.isEmpty(info.getPageName())) {
            return ;
        }

        boolean isV1 = TrackUtils.isTrackVersion1(info);
        if (isV1) {
            return ;
        }

        try {

            // Appearance consumes queued next-page params the same way a resume does; whichever
            // page event comes first takes them.
            TrackMap trackMapCopy = mapFirstLauncherTrackMap(trackMap);

            if (trackMapCopy == null) {
                trackMapCopy = new TrackMap();
            }

            if (!TextUtils.isEmpty(info.getPageType()) && !trackMapCopy.containsKey(PAGE_TYPE)) {
                trackMapCopy.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }

            TrackMap map = mergePageInfoToParamsMap(info, trackMapCopy, true);
            AliSCTrackNucleus.getInstance().onPageAppear(pageEventObj, info, map);
            // Like the resume path, the appeared page's final params are published as common info.
            setGlobalPageParams(info.getPageName(), map, "updatePageName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TrackMap mapFirstLauncherTrackMap(TrackMap map) {
        // The compare-and-set consumes queued params exactly once: only the first page event after
        // nextPageResumeParam sees the flag false. Later events get the caller's map back
        // untouched until params are queued again.
        boolean suc = sNextPageResumeParamsEmpty.compareAndSet(false, true);
        if (suc) {
            // Working on a copy leaves the caller's map intact, and queued params overwrite the
            // same keys. For example, caller {a:"1"} with queued {a:"2", from:"push"} gives
            // {a:"2", from:"push"}.
            TrackMap mapCopy = new TrackMap(map);
            mapCopy.putAll(sFirstLauncherParams);
            // 使用过一次，则立即置空
            sFirstLauncherParams.clear();
            return mapCopy;
        }
        return map;
    }

    /**
     * Holds cache keys of pages registered by startExpoTrack. onResumeAct1 uses it to report a
     * page's first resume without delay, and both resume paths remove the key.
     */
    private static HashSet<String> sFirstEnterActivities = new HashSet<>();

    private DelayScanHandler getDelayScanHandler() {
        // The no-argument Handler constructor binds to the Looper of the creating thread and
        // throws on a thread without one. Such a failure is caught by onResumeAct1's handler.
        if (mDelayScanHandler == null) {
            mDelayScanHandler = new DelayScanHandler();
        }
        return mDelayScanHandler;
    }

    @Override
    @Deprecated
    public void onViewParamAutoExpoEvent(View viewId) {
        if (viewId == null) {
            return;
        }
        try {
            Object tag = viewId.getTag(R.id.auto_track_tag_view_track_action);
            if (tag instanceof TrackConfig) {
                TrackConfig config = (TrackConfig) tag;
                // Same lookup as onAutoExpoEvent, but passes true as the final flag to the
                // nucleus.
                AliSCTrackNucleus.getInstance().setExposureTag(viewId, config, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoExpoEvent(View viewId) {
        if (viewId == null) {
            return;
        }
        try {
            Object tag = viewId.getTag(R.id.auto_track_tag_view_track_action);
            if (tag instanceof TrackConfig) {
                TrackConfig config = (TrackConfig) tag;
                // Only views bound through bindUTTrack carry a TrackConfig; other views are
                // ignored.
                AliSCTrackNucleus.getInstance().setExposureTag(viewId, config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshExpoEvent(View viewId) {

        if (viewId == null) {
            return;
        }

        try {
            Object tag = viewId.getTag(R.id.auto_track_tag_view_track_action);
            if (tag instanceof TrackConfig) {
                TrackConfig config = (TrackConfig) tag;
                // A config without a context or page info refreshes nothing.
                TrackPageInfo pageInfo = config.getContext() != null ? config.getContext().getPageInfo() : null;
                if (pageInfo == null) {
                    return ;
                }

                if (TextUtils.isEmpty(pageInfo.getPageName())) {
                    return ;
                }

                // The SPM built from the config and page info, together with the config's spmC,
                // selects which exposure data to refresh.
                String merge = TrackUtils.createSPM(config, pageInfo);

                AliSCTrackNucleus.getInstance().refreshExposureDataByViewId(config.getSpmC(), merge);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void commitClickEvent(String viewId, HashMap<String, String> trackMap) {

        HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;

        // A page name must have been published by an earlier page event; without one nothing is
        // sent.
        if (extDataMap == null) {
            return ;
        }

        String pageName = extDataMap.get("pageName");

        if (TextUtils.isEmpty(pageName)) {
            return ;
        }

        // The shared map is copied so it stays unchanged. pageName is removed because it is passed
        // as an argument, and the caller's entries are added on top.
        TrackMap trackMapMerge = new TrackMap(extDataMap);
        trackMapMerge.remove("pageName");
        trackMapMerge.addMapAll(trackMap);

        // Goes through the deprecated page-name click path, which disables the page id and smart
        // append.
        onClickEvent(pageName, viewId, trackMapMerge);


    }

    @Override
    public void commitClickWithTagParam(View viewId) {
        try {
            // Reads a map stored on the view under a fixed key. Any other shape, or a missing
            // entry at any step, ends the call quietly, and so does any exception.
            Object tag = viewId.getTag(-17001);
            if (tag == null) {
                return ;
            }

            if (!(tag instanceof Map)) {
                return ;
            }

            Object obj = ((HashMap) tag).get("UT_EXPROSURE_ARGS");

            if (obj == null) {
                return ;
            }

            if (!(obj instanceof HashMap)) {
                return ;
            }

            HashMap<String, String> param = (HashMap<String, String>) obj;
            // The raw view id that setViewParam stored under _original_block becomes the click's
            // view id; it may be null if the entry is absent.
            String originalBlock = param.get(_ORIGINAL_BLOCK);
            commitClickEvent(originalBlock, param);

        } catch (Exception e) {
        }
    }


    @Override
    public HashMap<String, String> getPageParamsCopy() {
        // Returns a snapshot, so callers can change it without touching the shared common info.
        return new HashMap<>(TrackerManager.getInstance().commonInfoMap);
    }


    @Override
    public void onCustomEvent(String eventId, TrackMap arg) {
        // With no page name, the nucleus receives null for it.
        onCustomEvent(null, eventId, arg);
    }

    @Override
    public void onCustomEvent(String pageName, String eventId, TrackMap arg) {
        try {
            // The event starts from the published common info, with the caller's entries added on
            // top; the two-argument merge leaves it unchanged.
            TrackMap trackMap = new TrackMap(TrackerManager.getInstance().commonInfoMap);
            trackMap.addMapAll(arg);
            TrackMap merge = mergePageInfoToParamsMap(null, trackMap);
            AliSCTrackNucleus.getInstance().onCustomTrack(pageName, eventId, merge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomEvent2901(String pageName, String eventId, TrackMap arg) {
        try {
            // Builds a raw UT hit with the fixed event id shown and only the caller's properties.
            // This bypasses both the nucleus and the common info, and any Throwable is caught, not
            // only an Exception.
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 2901, eventId, null, null, null);
            builder.setProperties(arg);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commitExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();
    }

    @Override
    public void refreshExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
    }

    @Override
    public void refreshExposureData(String tag) {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(tag);
    }

    @Override
    public void refreshExposureDataByViewId(String spmC, String viewId) {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(spmC, viewId);
    }

    @Override
    public void trackScrollStart(String viewId, String beginBlock, int offset, int vel, String... expo) {
    }

    @Override
    public void trackScrollEnd(String viewId, String endBlock, int offset, int vel, String... expo) {
    }

    /**
     * 用于延时执行onResume埋点
     */
    public static class DelayScanHandler extends Handler {

        /**
         * The private constructor means only the enclosing class creates it, through
         * getDelayScanHandler.
         */
        private DelayScanHandler() {
        }


    }

    @Override
    public boolean startExpoTrack(Activity act) {
        // Both Activity overloads route to the Object version, so the registration and exclusion
        // rules live in one place.
        return startExpoTrack((Object)act);
    }

    @Override
    public boolean startExpoTrack(Object act) {
        // The key is registered before the type check, so non-Activity pages also get an immediate
        // first version-1 resume; only Activities start UT exposure tracking.
        sFirstEnterActivities.add(TrackUtils.getPageEventObjectCacheKey(act));
        if (act instanceof Activity) {
            return UTTeamWork.getInstance().startExpoTrack((Activity)act);
        } else {
            return false;
        }
    }

    @Override
    public boolean stopExpoTrack(Activity act) {
        return stopExpoTrack((Object)act);
    }

    @Override
    public boolean stopExpoTrack(Object act) {
        // Returns false without stopping anything for a null object or a class whose simple name
        // is "ActivityMainMaterial".
        if (act == null || "ActivityMainMaterial".equals(act.getClass().getSimpleName())) {
            return false;
        }
        if (act instanceof Activity) {
            return UTTeamWork.getInstance().stopExpoTrack((Activity)act);
        } else {
            return false;
        }
    }

    private HashMap<String, String> mergePageInfoToParamsMap(TrackPageInfo info, HashMap<String, String> hashMap) {
        return mergePageInfoToParamsMap(info, hashMap, false);
    }

    private TrackMap mergePageInfoToParamsMap(TrackPageInfo info, TrackMap map) {
        return mergePageInfoToParamsMap(info, map, false);
    }

    /**
     * With reviseLeadbox false or a null info, the map is returned as given. Otherwise a non-empty
     * pageId is added only when absent. For example, info pageId "p1" with {a:"1"} gives {a:"1",
     * pageId:"p1"}, an existing pageId is kept, and a null map becomes a new map holding just the
     * pageId.
     */
    private HashMap<String, String> mergePageInfoToParamsMap(TrackPageInfo info, HashMap<String, String> hashMap, boolean reviseLeadbox) {
        if (!reviseLeadbox) {
            return hashMap;
        }

        if (info == null) {
            return hashMap;
        }

        if (hashMap == null) {
            hashMap = new HashMap<>();
            String pageId = info.getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                hashMap.put("pageId", pageId);
            }
        } else if (!hashMap.containsKey("pageId")) {
            String pageId = info.getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                hashMap.put("pageId", pageId);
            }
        }

        return hashMap;
    }

    /**
     * Same rules as the HashMap version: with true and a non-null info, a non-empty pageId fills a
     * missing key, and a null map is replaced by a new one.
     */
    private TrackMap mergePageInfoToParamsMap(TrackPageInfo info, TrackMap map, boolean reviseLeadbox) {
        if (!reviseLeadbox) {
            return map;
        }

        if (info == null) {
            return map;
        }

        if (map == null) {
            map = new TrackMap();
            String pageId = info.getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                map.put("pageId", pageId);
            }
        } else if (!map.containsKey("pageId")) {
            String pageId = info.getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                map.put("pageId", pageId);
            }
        }

        return map;
    }

    @Override
    public void onClickEvent(final UTBaseContext contex, String spmC, String spmD, HashMap<String, String> params, boolean triggerImmediateExpo) {

        // A non-analytics context or an empty spmC is dropped before the page info is read.
        if (contex == null || !contex.isAnalyticsPage()) {
            return ;
        }

        if (TextUtils.isEmpty(spmC)) {
            return ;
        }

        TrackPageInfo info =  contex.getPageInfo();
        onClickEvent(info, spmC, spmD, params, triggerImmediateExpo);
    }


    @Override
    public void onClickEvent(final TrackPageInfo info, String spmC, String spmD, HashMap<String, String> params, boolean triggerImmediateExpo) {
        try {
            if (info == null || TextUtils.isEmpty(info.getPageName())) {
                return ;
            }

            boolean isV1 = TrackUtils.isTrackVersion1(info);
            if (isV1) {
                return ;
            }

            HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;

            // A caller-supplied map is changed in place: page_type and the three locale entries
            // are added to it.
            if (params == null) {
                params = new HashMap<>();
            }

            if (!TextUtils.isEmpty(info.getPageType()) && !params.containsKey(PAGE_TYPE)) {
                params.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }

            if (extDataMap != null) {
                String currency = extDataMap.get("currency");
                String language = extDataMap.get("language");
                String country = extDataMap.get("country");
                params.put("currency", currency);
                params.put("language", language);
                params.put("country", country);
            }

            HashMap<String, String> paramsNew = mergePageInfoToParamsMap(info, params);


            // The anonymous context always reports an analytics page and returns the captured
            // info; spmC and spmD go into the config unchanged.
            TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                    .buildSpmC(spmC)
                    .buildSpmD(spmD)
                    .builderContext(new UTBaseContext() {
                        @Override
                        public boolean isAnalyticsPage() {
                            return true;
                        }

                        @Override
                        public TrackPageInfo getPageInfo() {
                            return info;
                        }
                    })
                    .buildParams(paramsNew)
                    .build();

            // triggerImmediateExpo fills the same slot that onClickEvent(View, boolean) uses for
            // isDuplicate.
            AliSCTrackNucleus.getInstance().sendClickEvent(trackConfig, triggerImmediateExpo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomUTEvent(UTBaseContext contex, final String eventId, HashMap<String, String> extParams) {
        // Overloads without spmD pass an empty string.
        onCustomUTEvent(contex, eventId, "", extParams);
    }

    @Override
    public void onCustomUTEvent(UTBaseContext contex, final String eventId, String spmD, HashMap<String, String> extParams) {
        if (contex == null || !contex.isAnalyticsPage()) {
            return ;
        }
        TrackPageInfo info =  contex.getPageInfo();
        onCustomUTEvent(info, eventId, spmD, extParams);
    }

    @Override
    public void onCustomUTEvent(final TrackPageInfo info, String eventId, HashMap<String, String> extParams) {
        onCustomUTEvent(info, eventId, "", extParams);
    }

    @Override
    public void onCustomUTEvent(final TrackPageInfo info, final String eventId,
                                String spmD,
                                HashMap<String, String> extParams) {
        try {
            // An empty event id, or a missing page info or name, sends nothing.
            if (TextUtils.isEmpty(eventId) || info == null || TextUtils.isEmpty(info.getPageName())) {
                return ;
            }

            boolean isV1 = TrackUtils.isTrackVersion1(info);
            if (isV1) {
                return ;
            }

            // The event starts from the published common info; extParams, with page_type added, go
            // on top and may change the caller's map.
            TrackMap trackMap = new TrackMap(TrackerManager.getInstance().commonInfoMap);
            if (extParams == null) {
                extParams = new HashMap<>();
            }

            if (!TextUtils.isEmpty(info.getPageType()) && !extParams.containsKey(PAGE_TYPE)) {
                extParams.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }
            trackMap.addMapAll(extParams);
            TrackMap merge = mergePageInfoToParamsMap(info, trackMap);
            AliSCTrackNucleus.getInstance().onCustomUTTrack(info, eventId, spmD, merge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseEvent(UTBaseContext contex, final String eventId, HashMap<String, String> extParams) {
        onResponseEvent(contex, eventId, "", extParams);
    }

    @Override
    public void onResponseEvent(UTBaseContext contex, final String eventId,
                                String spmD,
                                HashMap<String, String> extParams) {
        if (contex == null || !contex.isAnalyticsPage()) {
            return ;
        }

        TrackPageInfo info =  contex.getPageInfo();
        onResponseEvent(info, eventId, spmD, extParams);
    }

    @Override
    public void onResponseEvent(TrackPageInfo info, final String eventId, HashMap<String, String> extParams) {
        onResponseEvent(info, eventId, "", extParams);
    }

    @Override
    public void onResponseEvent(final TrackPageInfo info, final String eventId, String spmD, HashMap<String, String> extParams) {
        try {
            if (TextUtils.isEmpty(eventId) || info == null || TextUtils.isEmpty(info.getPageName())) {
                return ;
            }

            boolean isV1 = TrackUtils.isTrackVersion1(info);
            if (isV1) {
                return ;
            }

            TrackMap trackMap = new TrackMap(TrackerManager.getInstance().commonInfoMap);
            if (extParams == null) {
                extParams = new HashMap<>();
            }
            if (!TextUtils.isEmpty(info.getPageType()) && !extParams.containsKey(PAGE_TYPE)) {
                extParams.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }
            trackMap.addMapAll(extParams);
            // Unlike the custom UT event path, no merge step runs; the combined map goes straight
            // to the nucleus.
            AliSCTrackNucleus.getInstance().onResponseUTTrack(info, eventId, spmD, trackMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpoUTCustomEvent(final UTBaseContext contex, final String eventId, String spmC, HashMap<String, String> params) {
        // Without an explicit spmD, the fixed value "500" is passed through unchanged.
        onExpoUTCustomEvent(contex, eventId, spmC, "500", params);
    }

    @Override
    public void onExpoUTCustomEvent(final UTBaseContext contex, final String eventId, String spmC, String spmD, HashMap<String, String> params) {
        if (contex == null || !contex.isAnalyticsPage()) {
            return ;
        }

        TrackPageInfo info =  contex.getPageInfo();
        onExpoUTCustomEvent(info, eventId, spmC, spmD, params);
    }

    @Override
    public void onExpoUTCustomEvent(final TrackPageInfo info, String eventId, String spmC, String spmD, HashMap<String, String> params) {

        // These checks run outside the try block, so an exception thrown by the page info getters
        // reaches the caller.
        if (TextUtils.isEmpty(eventId) || info == null || TextUtils.isEmpty(info.getPageName())) {
            return ;
        }

        boolean isV1 = TrackUtils.isTrackVersion1(info);
        if (isV1) {
            return ;
        }

        try {

            HashMap<String, String> extDataMap = TrackerManager.getInstance().commonInfoMap;
            if (params == null) {
                params = new HashMap<>();
            }

            if (!TextUtils.isEmpty(info.getPageType()) && !params.containsKey(PAGE_TYPE)) {
                params.put(PAGE_TYPE, info.getPageType().toLowerCase(Locale.ENGLISH));
            }

            if (extDataMap != null) {
                String currency = extDataMap.get("currency");
                String language = extDataMap.get("language");
                String country = extDataMap.get("country");
                params.put("currency", currency);
                params.put("language", language);
                params.put("country", country);
            }

            // The two-argument merge returns params unchanged, including the locale entries copied
            // from common info.
            HashMap<String, String> paramsNew = mergePageInfoToParamsMap(info, params);

            AliSCTrackNucleus.getInstance().onExposureUTCustomEvent(info, eventId, spmC, spmD, paramsNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExposureCustomEvent(final TrackPageInfo info, final String eventId, String viewId, TrackMap params) {
        try {
            // The two-argument merge leaves params as given, so no pageId or page_type is added
            // here.
            TrackMap map = mergePageInfoToParamsMap(info, params);
            AliSCTrackNucleus.getInstance().onExposureCustomEvent(info, eventId, viewId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackDp(String eventId, HashMap<String, String> params) {
        try {
            // Sent as a nucleus custom event with the fixed tag shown, no page name, and the
            // params wrapped in a TrackMap.
            AliSCTrackNucleus.getInstance().onCustomEvent(1022, eventId, null, new TrackMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoEffectiveStart(String videoId, HashMap<String, String> params) {
        // The base class is notified before the nucleus, so a nucleus failure does not affect it;
        // the video end and load-failure methods below follow the same order.
        super.videoEffectiveStart(videoId, params);
        try {
            AliSCTrackNucleus.getInstance().videoEffectiveStart(videoId, new TrackMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoEnd(String videoId, HashMap<String, String> params) {
        super.videoEnd(videoId, params);
        try {
            AliSCTrackNucleus.getInstance().videoEnd(videoId, new TrackMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoLoadFailed(String videoId, HashMap<String, String> params) {
        super.videoLoadFailed(videoId, params);
        try {
            AliSCTrackNucleus.getInstance().videoLoadFailed(videoId, new TrackMap(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFirebaseLogEventBallback(IFirebaseLogEventCallback callback) {
        // Stores the callback returned by getFirebaseLogEventCallback; clear() resets it to null.
        this.mFirebaseLogEventCallback = callback;
    }
}
