/*
 * Builds analytics property maps and sends page views, clicks, exposures, custom, response,
 * launcher and video events through the UTAnalytics default tracker, and forwards many of them to
 * the ITrackAspectCallback registered on BusinessTrackInterface. Each send path first builds a
 * TrackMap through dealTrackMapBusinessMap, generateSpmMap or generateSpmCntMap. These add the
 * page route, a timestamp, the step counter and spm keys to the caller's extra properties. Page
 * lifecycle calls share static state: extractSpmInfo shifts spmCnt into spmUrl and spmUrl into
 * spmPre whenever a new page spm appears, and pageRecord keeps each activity's resume-time map so
 * a later pause can report it. init must run first, because it registers the application with
 * UTAnalytics and sets mIsMonkeyEnable; while that flag is true, many of the public methods return
 * without sending anything.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.callback.business.ITrackAspectCallback;
import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.utils.ParseUtils;
import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.ut.UT4Aplus;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Single shared instance, reached through getInstance; the private constructor and InstanceHolder
 * keep callers from creating others, so instance fields such as mStep and mGlobalExtra are common
 * to every caller.
 */
public class AliSCTrackNucleus {

    /**
     * Event ids handed to UTOriginalCustomHitBuilder by videoEffectiveStart, videoEnd and
     * videoLoadFailed respectively.
     */
    private static final int _EVENT_ID_VIDEO_EFFECTIVE_START = 12002;
    private static final int _EVENT_ID_VIDEO_END = 12003;
    private static final int _EVENT_ID_VIDEO_FAILED = 12010;
    /**
     * Keys read and written in the property maps; callers may preset spm and spm-cnt, and the
     * builders below keep those preset values.
     */
    private static final String SPM_KEY = "spm";
    private static final String SPM_URL = "spm-url";
    private static final String SPM_PRE = "spm-pre";
    private static final String SPM_CNT = "spm-cnt";
    /**
     * Last fallback in getSpmId when neither the callback, the page info, the map nor the page
     * name gives a value.
     */
    private static final String DEFAULT_SPM_CNT_VALUE = "a27e9.empty";
    /**
     * Intent extra written by sendIntentSpm on the launching side and read back by bindIntentSpm
     * on the opened page.
     */
    private static final String INTENT_SPM_URL = "intent_spm_url";
    //step 初值,以后单调自增
    private static final int STEP_INIT_VALUE = 1;
    static final int _EVENT_ID_DP = 1022;
    static final int _EVENT_ID_APP_LINK_APP_LAUNCHER = 1013;
    static final int _EVENT_ID_NORMAL_APP_LAUNCHER = 1012;

    /**
     * Event id used for both exposure senders, onExposureCustomEvent and onExposureUTCustomEvent.
     */
    private static final int _EVENT_ID_EXPOSURE = 2201;
    /**
     * Map key under which setPageRoute stores the accumulated page route.
     */
    private static final String _PAGE_ROUTE_TRACK_KEY = "track";


    /**
     * Source retention means the annotation is dropped at compile time and cannot be seen by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface APP_LAUNCHER {
    }

    /**
     * Static, so it is shared by all callers; set by extractSpmInfo. Once non-empty, it makes
     * dealTrackMapBusinessMap build the spm through TrackUtils.createSPM instead of
     * getRandomSpm2101.
     */
    private static String sPageName;
    /**
     * Event id for response hits; onCustomTrack compares against the same literal to decide
     * whether the hit carries a page name.
     */
    private final int _EVENT_ID_RESPONSE = 2901;

    /**
     * Step counter and the last page that advanced it, both maintained only by handleStep.
     */
    private int mStep = STEP_INIT_VALUE;
    private String mLastStepPage = "";

    /**
     * Extra properties merged into every map produced by dealTrackMapBusinessMap; they fill keys
     * that are missing or empty but never override a non-empty caller value.
     */
    private TrackMap mGlobalExtra = new TrackMap();
    /**
     * Chain of spm values shifted by extractSpmInfo: current page, previous page, and the page
     * before that; spm-pre in outgoing maps is read from spmPre.
     */
    private static String spmCnt;
    private static String spmUrl;
    private static String spmPre;

    /**
     * Seeded once per class load; used only by getRandomSPMCode.
     */
    private static Random sRandom = new Random(System.currentTimeMillis());
    /**
     * Hex suffix regenerated on every spm-cnt change and appended by getRandomSpm2001, so it stays
     * stable for as long as the same page spm is current.
     */
    private static String spmRandomNum;

    /**
     * Keyed by activity class name and holding {pageName, TrackMap} from onResumeAct; onPauseAct
     * or pageDisAppear removes the entry and reports it. A second resume of the same class
     * overwrites the earlier entry.
     */
    private static Map<String, Object[]> pageRecord = new HashMap<>();


    private Map<String, String> mSPMParentMap = Collections.synchronizedMap(new HashMap<String, String>());

    private AliSCTrackNucleus() {
    }

    public int getStep() {
        return mStep;
    }

    /**
     * Set from RuntimeContext in init; stays false if init has not run.
     */
    private boolean mIsMonkeyEnable = false;

    /**
     * Only the counter is reset, not mLastStepPage, so if the next tracked page has the same name
     * as the last one the step stays at 1 instead of advancing.
     */
    public void clear() {
        mStep = STEP_INIT_VALUE;
    }

    /**
     * Shifts the spm chain only when the newly built spm-cnt differs from the current one.
     * Example: spmCnt "A", spmUrl "Z"; a page producing "B" leaves spmPre "Z", spmUrl "A", spmCnt
     * "B". A repeated "B" changes nothing, so the random suffix and the page name stay as they
     * were.
     */
    private void extractSpmInfo(TrackPageInfo pageInfo, TrackMap trackMaps) {
        String createdSpmCnt = TrackUtils.createSPMCNT(pageInfo);
        boolean isSameSPM = TextUtils.equals(createdSpmCnt, spmCnt);
        //消重处理,当且仅当两次Spm-cnt不一样的时候,才执行更新逻辑
        if (!isSameSPM) {
            spmPre = spmUrl;
            spmUrl = spmCnt;
            spmCnt = createdSpmCnt;
            // With no page info the chain still shifts, but sPageName keeps the previous page's
            // name.
            if (pageInfo != null)
                sPageName = TrackUtils.generatePageName(pageInfo);
            spmRandomNum = getRandomSPMCode();
        }
    }


    /**
     * Shared filler for generateSpmCntMap and generateSpmMap: route, timestamp and step are
     * written before TrackUtils.applyNormalParam, whereas dealTrackMapBusinessMap applies the
     * normal params before the timestamp.
     */
    private void generateCommonTrackInfo(TrackPageInfo pageInfo, TrackMap trackMaps, boolean isTrackPage) {
        if (pageInfo != null) {
            setPageRoute(trackMaps, pageInfo.getPageTrackId());
        }
        trackMaps.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));
        handleStep(pageInfo, trackMaps, isTrackPage);
        TrackUtils.applyNormalParam(trackMaps);
    }

    /**
     * Builds "<spmId>.0.<spmD>" with "0" for an empty D; for example spmId "abc" with spmD "buy"
     * gives "abc.0.buy", and with null gives "abc.0.0".
     */
    private String getRandomSpm2101(String spmId, String spmD) {
        if (TextUtils.isEmpty(spmD))
            spmD = "0";
        return spmId + ".0." + spmD;
    }

    /**
     * Appends the per-page random suffix: spmId "p.q" with spmRandomNum "1f" gives "p.q.0.0.1f";
     * an empty spmId uses the fixed start prefix instead.
     */
    public String getRandomSpm2001(String spmId) {
        if (TextUtils.isEmpty(spmId)) {
            return "a27e9.start.0.0." + spmRandomNum;
        }
        return spmId + ".0.0." + spmRandomNum;
    }

    // Page variant: the spm key is not filled in.
    private TrackMap dealPageTracBusinessMap(TrackPageInfo pageInfo, String controlName, TrackMap mapExtraProps, boolean isTrackPage) {
        return dealTrackMapBusinessMap(pageInfo, controlName, mapExtraProps, isTrackPage, true, true);
    }

    /**
     * Event variant: isPage is false, so the spm key is filled in when the caller did not supply
     * one.
     */
    private TrackMap dealTrackMapBusinessMap(TrackPageInfo pageInfo, String controlName, TrackMap mapExtraProps, boolean isTrackPage) {
        return dealTrackMapBusinessMap(pageInfo, controlName, mapExtraProps, isTrackPage, true, false);
    }

    /**
     * Builds a new TrackMap from mapExtraProps in this order: page route, normal params,
     * timestamp, then the spm keys when pageInfo is present, then the step, and finally the global
     * extras. Caller-supplied spm-cnt and spm win over the computed ones, but spm-pre is always
     * overwritten. With null pageInfo the map gets no route, spm keys or step.
     */
    public TrackMap dealTrackMapBusinessMap(TrackPageInfo pageInfo, String controlName, TrackMap mapExtraProps, boolean isTrackPage, boolean appendGlobalData, boolean isPage) {
        TrackMap trackMap;
        if (mapExtraProps == null) {
            trackMap = new TrackMap();
        } else {
            trackMap = new TrackMap(mapExtraProps);
        }

        if (pageInfo != null) {
            setPageRoute(trackMap, pageInfo.getPageTrackId());
        }

        TrackUtils.applyNormalParam(trackMap);

        trackMap.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));

        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();

        if (pageInfo != null) {
            // Computed before spm-cnt is inserted, so the map fallback inside getSpmId only sees a
            // spm-cnt the caller supplied.
            String sub = getSpmId(pageInfo, trackMap, trackInterface);

            if (!trackMap.containsKey(SPM_CNT)) {
                String spmCnt = TrackUtils.createSPMCNT(pageInfo);
                trackMap.put(SPM_CNT, spmCnt);
            }

            // The spm key is computed only for events, never for pages, and only when absent. If a
            // page name is known, the spm uses controlName as C and "0" as D; otherwise it falls
            // back to getRandomSpm2101(sub, controlName).
            if (!trackMap.containsKey(SPM_KEY) && !isPage) {
                if (!TextUtils.isEmpty(sPageName)) {
                    String spm = TrackUtils.createSPM(new TrackConfig.TrackConfigBuilder().buildSpmC(controlName).buildSpmD("0").build(), pageInfo);
                    trackMap.put(SPM_KEY, spm);
                } else {
                    trackMap.put(SPM_KEY, getRandomSpm2101(sub, controlName));
                }
            }

            // Written even when spmPre is still null, replacing any caller value.
            trackMap.put(SPM_PRE, spmPre);
        }

        handleStep(pageInfo, trackMap, isTrackPage);

        // Fill-only merge: a map value "" for key k with global "v" becomes "v", while a map value
        // "x" stays "x".
        if (mGlobalExtra != null) {

            for (Map.Entry<String, String> entry : mGlobalExtra.entrySet()) {
                if (entry != null) {
                    if (!trackMap.containsKey(entry.getKey())) {
                        trackMap.put(entry.getKey(), entry.getValue());
                    } else if (TextUtils.isEmpty(trackMap.get(entry.getKey()))) {
                        trackMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return trackMap;
    }

    /**
     * Picks the spm id in priority order: the ISPMIdCallback result for the page name, the page's
     * own spm id, the map's spm-cnt, the page name, and finally DEFAULT_SPM_CNT_VALUE, so the
     * result is never empty.
     */
    private String getSpmId(@Nullable TrackPageInfo pageInfo, @Nullable TrackMap trackMap, @NonNull BusinessTrackInterface trackInterface) {
        String callbacked = null;
        ISPMIdCallback ispmIdCallback = trackInterface.getSPMIdCallback();
        if (ispmIdCallback != null && pageInfo != null) {
            callbacked = ispmIdCallback.getSPMId(pageInfo.getPageName());
        }

        String sub = null;
        if (!TextUtils.isEmpty(callbacked))
            sub = callbacked;
        else if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getSpmId()))
            sub = pageInfo.getSpmId();
        else if (trackMap != null && trackMap.containsKey(SPM_CNT))
            sub = trackMap.get(SPM_CNT);

        if (TextUtils.isEmpty(sub)) {
            if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageName()))
                sub = pageInfo.getPageName();
            else
                sub = DEFAULT_SPM_CNT_VALUE;
        }

        return sub;
    }

    /**
     * Writes "step" only when both the map and pageInfo are non-null. Example from mStep 1 and no
     * last page: tracking page "A" gives "2", tracking "A" again gives "2", tracking "B" gives
     * "3", and a non-track event after that reports "3" without advancing.
     */
    private void handleStep(TrackPageInfo pageInfo, TrackMap trackMaps, boolean isTrackPage) {
        String step;
        if (trackMaps == null || pageInfo == null)
            return;
        if (isTrackPage) {
            String pageName = TrackUtils.generatePageName(pageInfo);
            if (TextUtils.isEmpty(mLastStepPage) || !mLastStepPage.equals(pageName)) {
                step = Integer.toString(++mStep);
                mLastStepPage = pageName;
            } else {
                step = Integer.toString(mStep);
            }

        } else {
            step = Integer.toString(mStep);
        }
        trackMaps.put("step", step);
    }

    /**
     * Flattens entries to "key=value" strings in the map's iteration order; it returns null, not
     * an empty array, for a null or empty map.
     */
    private String[] mapToStringArray(TrackMap map) {
        String[] keyValue = null;
        if (map != null && !map.isEmpty()) {
            int count = 0;
            keyValue = new String[map.size()];
            for (Map.Entry<String, String> entry : map.entrySet()) {
                keyValue[count++] = entry.getKey() + "=" + entry.getValue();
            }
        }
        return keyValue;
    }

    /**
     * An empty pid leaves the map untouched. When PageRouteUtil reports pid as a route start, the
     * route is reset before pid is appended, and the whole route string is stored under "track".
     */
    private void setPageRoute(@NonNull Map<String, String> map, String pid) {
        if (TextUtils.isEmpty(pid))
            return;

        PageRouteUtil util = PageRouteUtil.getInstance();
        if (util.ifRouteStartPage(pid)) {
            util.initPageRoute();
        }

        util.addShortPageId(pid);
        map.put(_PAGE_ROUTE_TRACK_KEY, util.getPageRoute());
    }

    /**
     * Must run before the other methods: it copies the monkey flag, registers app version, channel
     * and request signing with UTAnalytics, keeps UT logging and its crash handler off, and turns
     * off automatic page tracking so page appear and disappear come from the calls in this class.
     */
    public void init(Application context, final RuntimeContext runtimeContext) {
        mIsMonkeyEnable = runtimeContext.isMonkeyEnable();
        UTAnalytics.getInstance().setAppApplicationInstance(context, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return runtimeContext.getVersionName();
            }

            @Override
            public String getUTChannel() {
                return runtimeContext.getChannel();
            }

            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(runtimeContext.getMtopAppkey());
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }
        });
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        //设置版本号
        AnalyticsMgr.setAppVersion(runtimeContext.getVersionName());
        // Real-time debug upload is switched on only for https-hook or debug runtimes; the debug
        // key joins app key, version name and today's date in yyyy_MM_dd form with underscores.
        if (runtimeContext.isHttpsHook() || runtimeContext.isDebug()) {
            HashMap<String, String> debugParams = new HashMap<String, String>();
            DateFormat dForm = new SimpleDateFormat("yyyy_MM_dd");

            debugParams.put("debug_api_url", "http://ut-debug.example/online/UploadRecords.do");
            debugParams.put("debug_key", runtimeContext.getMtopAppkey() + "_" + runtimeContext.getVersionName() + "_" + dForm.format(new Date()));
            debugParams.put("debug_sampling_option", "true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(debugParams);
        }
        String metaChannel = runtimeContext.getMetaChannel();
        // The global appBDCN property is set only when a meta channel is present.
        if (!TextUtils.isEmpty(metaChannel)) {
            AnalyticsMgr.setGlobalProperty("appBDCN", metaChannel);
        }

        // UT4Aplus is initialised only in the main process.
        if (runtimeContext.isMainProcess()) {
            UT4Aplus.init(context);
        }
    }

    /**
     * Copies the spm carried by the launching intent into pageInfo's spm res when it is non-empty;
     * it returns the raw extra, which may be null or empty, and returns null when either argument
     * is null.
     */
    public String bindIntentSpm(Intent intent, TrackPageInfo pageInfo) {
        String sub = null;
        if (intent != null && pageInfo != null) {
            sub = intent.getStringExtra(INTENT_SPM_URL);
            if (!TextUtils.isEmpty(sub))
                pageInfo.setSpmRes(sub);
        }
        return sub;
    }

    /**
     * Always returns an intent, creating one when null. The spm extra is written only when an
     * ISPMIdCallback is registered and an id is found; here the page's own spm id takes precedence
     * over the callback, the reverse of getSpmId.
     */
    public Intent sendIntentSpm(Intent intent, TrackPageInfo pageInfo) {
        if (intent == null)
            intent = new Intent();
        if (null == pageInfo)
            return intent;
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        ISPMIdCallback ispmIdCallback = trackInterface.getSPMIdCallback();

        if (ispmIdCallback != null) {
            String id = null;
            if (TextUtils.isEmpty(pageInfo.getSpmId()))
                id = ispmIdCallback.getSPMId(pageInfo.getPageName());
            else
                id = pageInfo.getSpmId();

            if (!TextUtils.isEmpty(id))
                intent.putExtra(INTENT_SPM_URL, id);
        }

        return intent;
    }

    /**
     * Unlike dealTrackMapBusinessMap, spm-cnt is overwritten whenever pageInfo is present, even if
     * the caller supplied one; no spm, spm-pre or global extras are added.
     */
    public TrackMap generateSpmCntMap(TrackPageInfo pageInfo, TrackMap mapExtraProps, boolean isTrackPage) {
        TrackMap trackMap;
        if (mapExtraProps == null) {
            trackMap = new TrackMap();
        } else {
            trackMap = new TrackMap(mapExtraProps);
        }

        generateCommonTrackInfo(pageInfo, trackMap, isTrackPage);

        if (pageInfo != null) {
            String spmCnt = TrackUtils.createSPMCNT(pageInfo);
            trackMap.put(SPM_CNT, spmCnt);
        }

        return trackMap;
    }

    /**
     * Step is never advanced here (isTrackPage false); spmId becomes the spm only if the caller's
     * map has none and spmId is non-empty. Global extras and spm-pre are not added.
     */
    public TrackMap generateSpmMap(TrackPageInfo pageInfo, Map<String, String> mapExtraProps, String spmId) {
        TrackMap trackMap;
        if (mapExtraProps == null) {
            trackMap = new TrackMap();
        } else {
            trackMap = new TrackMap(mapExtraProps);
        }

        generateCommonTrackInfo(pageInfo, trackMap, false);

        if (!trackMap.containsKey(SPM_KEY) && !TextUtils.isEmpty(spmId))
            trackMap.put(SPM_KEY, spmId);
        return trackMap;
    }

    /**
     * Returns the live map, so anything a caller puts into it is merged into every later
     * dealTrackMapBusinessMap result.
     */
    @Deprecated
    public TrackMap getGlobalExtra() {
        if (mGlobalExtra == null) {
            mGlobalExtra = new TrackMap();
        }
        return mGlobalExtra;
    }

    /**
     * When the tracker has no session id, it composes one as utdid_appKey_sessionTimestamp, for
     * example "U_K_123". A missing or non-numeric session timestamp makes parseLong throw; that is
     * caught, and the tracker's empty value is returned.
     */
    public String getUtSid() {
        String utSid = UTTeamWork.getInstance().getUtsid();
        if (TextUtils.isEmpty(utSid)) {
            try {
                String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
                String utdid = UTDevice.getUtdid(SourcingBase.getInstance().getApplicationContext());
                long sessionTimestamp = Long.parseLong(AnalyticsMgr.getValue("session_timestamp"));
                if (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(utdid)) {
                    utSid = utdid + "_" + appKey + "_" + sessionTimestamp;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return utSid;
    }

    /**
     * Tells the tracker to skip page tracking for this object.
     */
    public void onCreateActWithFgs(Object activity) {
        if (activity == null || mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a control hit. The name is stripped of a leading "<pageName>_" (replaceFirst treats
     * pageName as a regular expression), so page "Home" with control "Home_buy" gives "buy", and
     * an empty control gives "nil". The callback receives event 2101 with the very map that is
     * sent, not a copy.
     */
    public void onClickOnPage(TrackPageInfo pageInfo, String argControlName, TrackMap mapExtraProps) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            String pageName = TrackUtils.generatePageName(pageInfo);
            // A present shouldPageView with any value other than "0", including a null value (read
            // as "null"), pushes scm, spm and the JSON of utParam onto the next page.
            if (mapExtraProps != null && mapExtraProps.containsKey("shouldPageView") && !String.valueOf(mapExtraProps.get("shouldPageView")).equals("0")) {
                Map nextPageProperties = new HashMap();
                nextPageProperties.put("scm", mapExtraProps.get("scm"));
                nextPageProperties.put("spm-url", mapExtraProps.get("spm"));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSON.toJSONString(mapExtraProps.get("utParam")));
            }
            argControlName = TextUtils.isEmpty(argControlName) ? "nil" : argControlName.replaceFirst(pageName + "_", "");
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, argControlName);
            TrackMap trackMap = dealTrackMapBusinessMap(pageInfo, argControlName, mapExtraProps, false);
            builder.setProperties(trackMap);

            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (trackAspectCallback != null) {
                trackAspectCallback.onTrackEvent(2101, pageName, argControlName, trackMap);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps that TrackUtils.isAscutVer3 accepts take the first branch, which ignores the monkey
     * flag. The event id comes from commitEventType, with 0 becoming 19999, and a page name is
     * attached only for id 2901.
     */
    public void onCustomTrack(String pageName, String eventName, TrackMap mapExtraProps) {
        if (TrackUtils.isAscutVer3(mapExtraProps)) {
            if (mapExtraProps != null && mapExtraProps.containsKey("shouldPageView") && !String.valueOf(mapExtraProps.get("shouldPageView")).equals("0")) {
                Map nextPageProperties = new HashMap();
                nextPageProperties.put("scm", mapExtraProps.get("scm"));
                nextPageProperties.put("spm-url", mapExtraProps.get("spm"));
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextPageProperties);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSON.toJSONString(mapExtraProps.get("utParam")));
            }
            int eventId = ParseUtils.parseInteger(mapExtraProps.get("commitEventType"));
            eventId = eventId == 0 ? 19999 : eventId;
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(eventId == 2901 ? pageName : null, eventId, eventName, null, null, mapExtraProps);
            // A TrackPageInfo stub that supplies only the page name, so route, spm and step are
            // built from that name alone.
            builder.setProperties(dealTrackMapBusinessMap(new TrackPageInfo() {
                @Override
                public String getPageName() {
                    return pageName;
                }
            }, eventName, mapExtraProps, false));
            // Set after setProperties so this value replaces any _field_arg1 the map carried.
            builder.setProperty("_field_arg1", eventName);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } else {
            // In monkey mode only the two named monitoring events, matched case-insensitively, are
            // still sent.
            if (mIsMonkeyEnable && !"mtop_api_response".equalsIgnoreCase(eventName) && !"async_task_monitor".equalsIgnoreCase(eventName)) {
                return;
            }
            try {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);

                if (!TextUtils.isEmpty(pageName))
                    builder.setEventPage(pageName);
                // With no page info the map has no route, spm keys or step, only the caller's
                // props, normal params, timestamp and global extras.
                TrackMap trackMap = dealTrackMapBusinessMap(null, null, mapExtraProps, false);
                builder.setProperties(trackMap);
                ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
                if (trackAspectCallback != null) {
                    trackAspectCallback.onTrackEvent(19999, pageName, eventName, trackMap);
                }
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Custom hit whose spm is built from the event as C and argCustomArg1 as D; there is no monkey
     * check, and the callback receives a copy of the sent map.
     */
    public void onCustomUTTrack(TrackPageInfo pageInfo, String argCustomEvent, String argCustomArg1, TrackMap mapExtraProps) {
        try {
            String arg1 = TrackUtils.createArg1(argCustomEvent, pageInfo);
            String pageName = TrackUtils.generatePageName(pageInfo);
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(arg1);
            if (!TextUtils.isEmpty(pageName)) {
                builder.setEventPage(pageName);
            }
            TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                    .buildSpmC(argCustomEvent)
                    .buildSpmD(argCustomArg1)
                    .build();

            TrackMap trackMap = generateSpmMap(pageInfo, mapExtraProps, TrackUtils.createSPM(trackConfig, pageInfo));
            builder.setProperties(trackMap);
            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (trackAspectCallback != null) {
                trackAspectCallback.onTrackEvent(19999, pageName, arg1, new TrackMap(trackMap));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as onCustomUTTrack but sent as a response event with the page name attached.
     */
    public void onResponseUTTrack(TrackPageInfo pageInfo, String argResponseEvent, String argResponseArg1, TrackMap mapExtraProps) {
        try {
            String arg1 = TrackUtils.createArg1(argResponseEvent, pageInfo);
            String pageName = TrackUtils.generatePageName(pageInfo);
            UTHitBuilders.UTHitBuilder builder
                    = new UTOriginalCustomHitBuilder(pageName, _EVENT_ID_RESPONSE, arg1, null, null, null);
            TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                    .buildSpmC(argResponseEvent)
                    .buildSpmD(argResponseArg1)
                    .build();
            TrackMap trackMap = generateSpmMap(pageInfo, mapExtraProps, TrackUtils.createSPM(trackConfig, pageInfo));
            builder.setProperties(trackMap);
            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (trackAspectCallback != null) {
                trackAspectCallback.onTrackEvent(_EVENT_ID_RESPONSE, pageName, arg1, new TrackMap(trackMap));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The caller's props go into the builder constructor, while setProperties adds only normal
     * params, timestamp and global extras, since every page argument is null.
     */
    public void onCustomEvent(int eventId, String eventName, String arg1, HashMap<String, String> mapExtraProps) {
        UTHitBuilders.UTHitBuilder builder
                = new UTOriginalCustomHitBuilder(null, eventId, eventName, arg1, null, mapExtraProps);
        builder.setProperties(dealTrackMapBusinessMap(null, null, null, false));

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Built like onCustomEvent, with eventSpmId in the position onCustomEvent uses for arg1.
     */
    public void onAppLauncher(int eventId, String eventName, String eventSpmId, HashMap<String, String> properties) {
        UTHitBuilders.UTHitBuilder builder
                = new UTOriginalCustomHitBuilder(null, eventId, eventName, eventSpmId, null, properties);
        TrackMap trackMap = dealTrackMapBusinessMap(null, null, null, false);
        builder.setProperties(trackMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Shifts the spm chain and then advances the step (isTrackPage true) while refreshing the
     * page's properties and name; it does not call pageAppear.
     */
    @Deprecated
    public void onUpdateCurAct(Object currentAct, TrackPageInfo pageInfo, TrackMap mapExtraProps) {
        if (currentAct == null || mIsMonkeyEnable)
            return;
        try {
            extractSpmInfo(pageInfo, mapExtraProps);
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            tracker.updatePageProperties(currentAct, dealPageTracBusinessMap(pageInfo, null, mapExtraProps, true));
            if (pageInfo != null) {
                String pageName = TrackUtils.generatePageName(pageInfo);
                tracker.updatePageName(currentAct, pageName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * After the tracker's disappear call, an Activity whose class has a pageRecord entry has that
     * entry removed and reported once to the callback as event 2001 with its resume-time map;
     * other objects only disappear.
     */
    public void onPauseAct(Object activity) {
        if (activity == null || mIsMonkeyEnable)
            return;
        try {

            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
            if (activity instanceof Activity) {
                Activity act = (Activity) activity;
                String className = act.getComponentName().getClassName();
                if (pageRecord != null && className != null && pageRecord.containsKey(className)) {
                    Object[] pageInfoRecord = pageRecord.get(className);
                    if (pageInfoRecord != null && pageInfoRecord.length == 2) {
                        String pageName = String.valueOf(pageInfoRecord[0]);
                        TrackMap trackMap = (TrackMap) pageInfoRecord[1];
                        pageRecord.remove(className);
                        ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
                        if (trackAspectCallback != null && trackMap != null) {
                            trackAspectCallback.onTrackEvent(2001, pageName, "", trackMap);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Disappears without touching pageRecord, so an entry left by onResumeAct stays until
     * onPauseAct or pageDisAppear runs for that class.
     */
    public void onPauseActWithFgs(Object activity) {
        if (activity == null || mIsMonkeyEnable)
            return;
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * extractSpmInfo runs first so the map's spm-pre reflects the previous page; properties are
     * set before pageAppear. The step is not advanced here, and the record for the later pause is
     * kept only for an Activity with page info.
     */
    public void onResumeAct(Object currentAct, TrackPageInfo pageInfo, TrackMap mapExtraProps) {
        if (currentAct == null || mIsMonkeyEnable)
            return;
        try {
            extractSpmInfo(pageInfo, mapExtraProps);
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            TrackMap trackMap = dealPageTracBusinessMap(pageInfo, null, mapExtraProps, false);

            tracker.updatePageProperties(currentAct, trackMap);
            if (pageInfo != null) {
                String pageName = TrackUtils.generatePageName(pageInfo);
                tracker.pageAppear(currentAct, pageName);

                if (currentAct instanceof Activity) {
                    Activity instance = (Activity) currentAct;
                    Object[] pageInfoRecord = {pageName, trackMap};
                    String className = instance.getComponentName().getClassName();
                    pageRecord.put(className, pageInfoRecord);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Disappears first, then advances the step while setting properties, then appears without
     * skip; unlike onResumeAct, extractSpmInfo runs outside the try block.
     */
    @Deprecated
    public void onResumeActwithFgs(Object currentAct, TrackPageInfo pageInfo,
                                   TrackMap mapExtraProps) {
        if (currentAct == null || mIsMonkeyEnable)
            return;
        extractSpmInfo(pageInfo, mapExtraProps);
        try {
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            tracker.pageDisAppear(currentAct);
            tracker.updatePageProperties(currentAct, dealPageTracBusinessMap(pageInfo, null, mapExtraProps, true));
            if (pageInfo != null) {
                String pageName = TrackUtils.generatePageName(pageInfo);
                tracker.pageAppearDonotSkip(currentAct, pageName);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the mark straight to the tracker; nothing is sent in monkey mode.
     */
    public void refreshExposureData(String mark) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(mark);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as refreshExposureData, limited to the given view id.
     */
    public void refreshExposureDataByViewId(String mark, String viewId) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(mark, viewId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure hit with listName; spm C comes from argControlName via dealTrackMapBusinessMap.
     * There is no monkey check and no callback.
     */
    public void onExposureCustomEvent(TrackPageInfo pageInfo, String argControlName, String listName, TrackMap mapExtraProps) {
        String argExposureEvent = TrackUtils.createArg1(argControlName, pageInfo);
        String pageName = TrackUtils.generatePageName(pageInfo);
        UTHitBuilders.UTHitBuilder builder
                = new UTOriginalCustomHitBuilder(pageName, _EVENT_ID_EXPOSURE, argExposureEvent, null, listName, null);


        builder.setProperties(dealTrackMapBusinessMap(pageInfo, argControlName, mapExtraProps, false));

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The hit is sent before the callback, which gets a copy of the map as event 19999.
     */
    public void onExposureUTCustomEvent(TrackPageInfo pageInfo, String argExposureEvent, String value,
                                        String listName, HashMap<String, String> mapExtraProps) {
        String arg1 = TrackUtils.createArg1(argExposureEvent, pageInfo);
        String pageName = TrackUtils.generatePageName(pageInfo);
        UTHitBuilders.UTHitBuilder builder
                = new UTOriginalCustomHitBuilder(pageName, _EVENT_ID_EXPOSURE, arg1, null, listName, null);

        TrackConfig trackConfig = new TrackConfig.TrackConfigBuilder()
                .buildSpmC(argExposureEvent)
                .buildSpmD(value)
                .build();
        TrackMap trackMap = generateSpmMap(pageInfo, mapExtraProps, TrackUtils.createSPM(trackConfig, pageInfo));
        builder.setProperties(trackMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

        ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
        if (trackAspectCallback != null) {
            trackAspectCallback.onTrackEvent(19999, pageName, arg1, new TrackMap(trackMap));
        }
    }


    /**
     * Does nothing unless the config's context has page info with a non-empty name. A missing spm
     * C is taken from position 2 of the config's spm; with isAppLauncher the built spm becomes the
     * next page's spm-url. The callback still receives the original getSpmC value, which may be
     * empty.
     */
    public void sendClickEvent(TrackConfig builder, boolean isAppLauncher) {
        if (builder == null || mIsMonkeyEnable) {
            return;
        }
        try {

            TrackPageInfo pageInfo = builder.getContext() != null ? builder.getContext().getPageInfo() : null;
            if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPageName())) {
                return;
            }
            String pageName = TrackUtils.generatePageName(pageInfo);
            String spmC = builder.getSpmC();
            if (TextUtils.isEmpty(spmC)) {
                spmC = TrackUtils.getSPMItem(builder, 2);
            }

            UTHitBuilders.UTHitBuilder builder2 = new UTHitBuilders.UTControlHitBuilder(pageName, spmC);
            String spm = TrackUtils.createSPM(builder, pageInfo);
            TrackMap trackMap = generateSpmMap(pageInfo, builder.getParams(), spm);
            builder2.setProperties(trackMap);

            if (isAppLauncher) {
                AliSCTrackNucleus.getInstance().updateNextPageSpmUrl(spm);
            }

            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (trackAspectCallback != null) {
                trackAspectCallback.onTrackEvent(2101, pageName, builder.getSpmC(), new TrackMap(trackMap));
            }

            UTAnalytics.getInstance().getDefaultTracker().send(builder2.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes properties with a fresh spm-cnt map (no step advance) and renames the page,
     * without an appear call.
     */
    public void updatePageName(Object page, TrackPageInfo pageInfo, TrackMap mapExtraProps) {
        if (page != null && !mIsMonkeyEnable) {
            try {
                UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
                tracker.updatePageProperties(page, generateSpmCntMap(pageInfo, mapExtraProps, false));
                if (pageInfo != null) {
                    String pageName = TrackUtils.generatePageName(pageInfo);
                    tracker.updatePageName(page, pageName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only spm-url is pushed; the tracker applies it to the next page that appears.
     */
    public void updateNextPageSpmUrl(String spmUrl) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            Map<String, String> properties = new HashMap<String, String>();
            properties.put(SPM_URL, spmUrl);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same disappear and pageRecord reporting as onPauseAct, reached outside the activity pause
     * path.
     */
    public void pageDisAppear(Object page) {
        if (page != null && !mIsMonkeyEnable) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
                if (page instanceof Activity) {
                    Activity act = (Activity) page;
                    String className = act.getComponentName().getClassName();
                    if (pageRecord != null && className != null && pageRecord.containsKey(className)) {
                        Object[] pageInfoRecord = pageRecord.get(className);
                        if (pageInfoRecord != null && pageInfoRecord.length == 2) {
                            String pageName = String.valueOf(pageInfoRecord[0]);
                            TrackMap trackMap = (TrackMap) pageInfoRecord[1];
                            pageRecord.remove(className);
                            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
                            if (trackAspectCallback != null && trackMap != null) {
                                trackAspectCallback.onTrackEvent(2001, pageName, "", trackMap);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void skipPage(Object page) {
        if (page != null && !mIsMonkeyEnable) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().skipPage(page);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void pageAppearDoNotSkip(Object page) {
        if (page != null && !mIsMonkeyEnable) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(page);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards name and nick, with null as the third argument.
     */
    public void updateUserAccount(String userName, String userNick) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().updateUserAccount(userName, userNick, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void registerUser(String userId) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().userRegister(userId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches exposure data to a view. When getParams returns a map, that same map gets the spm
     * keys added and four common keys removed. The callback name passes through createArg1 twice;
     * a null builder ends in the catch.
     */
    public void setExposureTag(View view, TrackConfig builder) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {

            TrackPageInfo pageInfo = builder.getContext() != null ? builder.getContext().getPageInfo() : null;
            if (pageInfo == null) {
                return;
            }
            String pageName = pageInfo.getPageName();
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            String spm = TrackUtils.createSPM(builder, pageInfo);
            Map<String, String> params = builder.getParams() == null ? new HashMap<String, String>() : builder.getParams();

            if (!params.containsKey(SPM_CNT)) {
                params.put(SPM_CNT, TrackUtils.createSPMCNT(pageInfo));
            }
            if (!params.containsKey(SPM_KEY)) {
                params.put(SPM_KEY, spm);
            }
            //防止ut加上公有信息
            params.remove("currency");
            params.remove("app_language");
            params.remove("country");
            params.remove("umType");
            String arg1 = TrackUtils.createArg1(builder.getSpmC(), pageInfo);

            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, arg1, spm, params);

            String arg2 = TrackUtils.createArg1(arg1, pageInfo);

            ITrackAspectCallback trackAspectCallback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (trackAspectCallback != null) {
                trackAspectCallback.onTrackEvent(19999, pageName, arg2, new TrackMap(params));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The video senders share one shape: the caller's extra goes into the builder and the
     * properties hold only normal params, timestamp and global extras. videoEnd and
     * videoLoadFailed differ only in event id.
     */
    public void videoEffectiveStart(String eventName, TrackMap extra) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (extra == null) {
                extra = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder =
                    new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_EFFECTIVE_START, eventName, null, null, extra);
            TrackMap trackMap = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(trackMap);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void videoEnd(String eventName, TrackMap extra) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (extra == null) {
                extra = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder =
                    new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_END, eventName, null, null, extra);
            TrackMap trackMap = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(trackMap);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void videoLoadFailed(String eventName, TrackMap extra) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (extra == null) {
                extra = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder =
                    new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_FAILED, eventName, null, null, extra);
            TrackMap trackMap = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(trackMap);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The holder class is initialised on first access, so the instance is created lazily and once
     * per class loader.
     */
    public static AliSCTrackNucleus getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Current page spm-cnt, or null until extractSpmInfo has seen a page.
     */
    public static String getSpmCnt() {
        return spmCnt;
    }

    /**
     * The hex form of a signed int, so negative values give eight digits: -1 gives "ffffffff" and
     * 255 gives "ff".
     */
    private static String getRandomSPMCode() {
        return Integer.toHexString(sRandom.nextInt());
    }

    public static class InstanceHolder {

        static AliSCTrackNucleus sInstance = new AliSCTrackNucleus();

        private InstanceHolder() {
        }
    }

}
