/*
 * A single shared instance turns the app's page lifecycle calls and event calls into UT analytics
 * hits. Lifecycle methods (resume, pause, appear, update) push a page name and a property map onto
 * the default UTTracker. Event methods build control, custom or original-custom hits and send
 * them, usually after passing the same properties to an optional aspect callback. Property maps
 * come from one of two builders. dealTrackMapBusinessMap derives spm-cnt, spm-url and spm-parent
 * from static SPM state that extractSpmInfo moves forward on page resume. generateSpmMap and
 * generateSpmCntMap take their SPM values from TrackUtils. Both builders add the page route, a
 * timestamp, a step counter and locale fields. init must run first: it binds UT to the application
 * and reads the monkey flag, which makes most tracking methods return early.
 */
package android.alibaba.track.impl;

import com.alibaba.icbu.alisupplier.bizbase.base.track.PageRouteUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.callback.business.ITrackAspectCallback;
import android.alibaba.track.base.model.TrackConfig;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.alibaba.track.exposure.ExposureEventUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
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
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Reached only through getInstance, because the constructor is private and InstanceHolder owns the
 * one object. The step counter, global extras, SPM parent map and monkey flag are instance fields
 * on that object. The current SPM, its random suffix and pageRecord are static, so every caller
 * shares them.
 */
public class AliSCTrackNucleus {

    /**
     * Holds the spm id stored by the most recent extractSpmInfo call that changed it. It is null
     * until that method has run once; after that it is never null, because getSpmId always returns
     * a non-empty value.
     */
    public static String getSpmCnt() {
        return spmCnt;
    }


    /**
     * getSpmId falls back to this value when neither the callback, the page info nor the supplied
     * spm-cnt gives a non-empty id.
     */
    @Deprecated
    private static final String DEFAULT_SPM_CNT_VALUE = "a271p.empty";
    /**
     * Intent extra key that sendIntentSpm writes and bindIntentSpm reads, so an spm travels from
     * one page to the next.
     */
    private static final String INTENT_SPM_URL = "intent_spm_url";
    private static final String SPM_CONTROL_KEY = "spm";
    private static final String SPM_CNT_KEY = "spm-cnt";
    private static final String SPM_URL_KEY = "spm-url";
    private static final String SPM_URL_PARENT = "spm-parent";
    private static final String FORCE_SPM_CNT_KEY = "force-spm-cnt";
    private static final String FORCE_SPM_URL_KEY = "force-spm-url";
    /**
     * setPageRoute stores the accumulated page route under this key in the property map.
     */
    private static final String _PAGE_ROUTE_TRACK_KEY = "track";
    /**
     * The previous page's spm-cnt with the random suffix it had. extractSpmInfo rebuilds it just
     * before it replaces spmCnt, and dealTrackMapBusinessMap copies it into spm-url and
     * spm-parent.
     */
    private static String spmUrlWithRandom = null;
    private static String spmCnt = null;
    /**
     * Hex suffix appended by getRandomSpm2001 and getRandomSpm2101. It is regenerated only when
     * extractSpmInfo sees a different spm id.
     */
    private static String spmRandomNum = null;
    private static String sPageName = null;
    /**
     * Seeded with the current time; it supplies every random SPM suffix.
     */
    private static Random sRandom = new Random(System.currentTimeMillis());
    /**
     * Step counter. clear resets it to 1. Resume paths pre-increment it when isAfterStep is true,
     * and event paths write it unchanged.
     */
    private int mStep = 1;
    private static final int STEP_INIT_VALUE = 1;
    private TrackMap mGlobalExtra = new TrackMap();

    /**
     * Maps a page's spm id to the spm-url that was current the first time that id was seen, which
     * gives a stable spm-parent on later visits. It is a synchronized wrapper, but the iteration
     * in dealTrackMapBusinessMap is not done under its lock.
     */
    private Map<String, String> mSPMParentMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Keyed by activity class name; each value is a two-slot array holding the page name and the
     * property map from that activity's last resume. onPauseAct and pageDisAppear read it, replay
     * it to the aspect callback as event 2001, and remove it.
     */
    private static Map<String, Object[]> pageRecord = new HashMap<>();
    /**
     * Annotates the launcherFrom argument of onAppLauncher. Its retention is source-only, so
     * nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface APP_LAUNCHER {
    }
    // app launcher
    final static int _EVENT_ID_NORMAL_APP_LAUNCHER = 1012;
    final static int _EVENT_ID_APP_LINK_APP_LAUNCHER = 1013;
    final static int _EVENT_ID_DP = 1022;
    /**
     * Event id for onResponseUTTrack. It is given both to UTOriginalCustomHitBuilder and to the
     * aspect callback.
     */
    private final int _EVENT_ID_RESPONSE = 2901;
    /**
     * Event id used by every exposure path, both for the hit sent to UT and for the callback
     * notification.
     */
    private static final int _EVENT_ID_EXPOSURE = 2201;
    private static final int _EVENT_ID_VIDEO_EFFECTIVE_START = 12002;
    private static final int _EVENT_ID_VIDEO_END = 12003;
    private static final int _EVENT_ID_VIDEO_FAILED = 12010;
    /**
     * Keys for the app and system locale fields, which both dealTrackMapBusinessMap and
     * generateCommonTrackInfo write.
     */
    private static final String _APP_SET_LANGUAGE_KEY = "app_language";
    private static final String _APP_SET_COUNTRY_KEY = "appCountry";
    private static final String _APP_SET_CURRENCY_KEY = "currency";
    private static final String _SYS_SET_TIMEZONE_KEY = "timezoneId";
    private static final String _SYS_SET_COUNTRY_KEY = "deviceCountry";
    private static final String _SYS_SET_LANGUAGE_KEY = "deviceLanguage";
    /**
     * Set only in init from the runtime context. When true, the lifecycle and event methods that
     * check it return without touching UT. The custom-event methods still let the events
     * mtop_api_response and async_task_monitor through.
     */
    private boolean mIsMonkeyEnable = false;


    private AliSCTrackNucleus() {

    }

    /**
     * Appends ".0.0." and the current random suffix to the given spm. For example, "x.y" with
     * suffix "1f" gives "x.y.0.0.1f". An empty input uses a fixed start prefix in place of the
     * spm.
     */
    public String getRandomSpm2001(String spmCnt) {
        if (TextUtils.isEmpty(spmCnt)) {
            return "a271p" + "." + "start." + "0.0" + "." + spmRandomNum;
        }
        return spmCnt + "." + "0.0" + "." + spmRandomNum;
    }

    @Deprecated
    private String getRandomSpm2101(String spm, String spmD) {
        return spm + "." + "0" + "." + (TextUtils.isEmpty(spmD) ? "0" : spmD) + "." + spmRandomNum;
    }

    /**
     * The order matters here. spmUrlWithRandom is built from the old spmCnt and the old suffix
     * before either is replaced, so spm-url points at the previous page. If the resolved spm
     * equals the current one, nothing changes, so resuming the same page keeps its url and suffix.
     */
    private void extractSpmInfo(TrackPageInfo trackPageInfo, TrackMap spmData) {
        String spm = getSpmId(trackPageInfo, spmData, BusinessTrackInterface.getInstance());
        if (TextUtils.equals(spm, spmCnt)) {
            return;
        }
        spmUrlWithRandom = getRandomSpm2001(spmCnt);
        spmCnt = spm;
        // set page name
        if (trackPageInfo != null) {
            sPageName = "Page_" + trackPageInfo.getPageName();
        }
        spmRandomNum = getRandomSPMCode();
    }

    /**
     * Hex of a signed random int. A negative value gives eight digits (-1 gives "ffffffff"); a
     * small positive value gives fewer (255 gives "ff").
     */
    private static String getRandomSPMCode() {
        return Integer.toHexString(sRandom.nextInt());
    }

    /**
     * Resolves the id in this priority order: the callback's id for the page name, then the page
     * info's own spmId, then spm-cnt in the data, and finally the default. An empty value at any
     * step falls through to the next. A present but empty spm-cnt yields the default.
     */
    private String getSpmId(@Nullable TrackPageInfo trackPageInfo, @Nullable TrackMap spmData, @NonNull BusinessTrackInterface instance) {
        String spm = null;
        ISPMIdCallback spmCallback = instance.getSPMIdCallback();
        if (spmCallback != null && trackPageInfo != null) {
            spm = spmCallback.getSPMId(trackPageInfo.getPageName());
        }

        if (!TextUtils.isEmpty(spm)) {
            return spm;
        } else if (trackPageInfo != null && !TextUtils.isEmpty(trackPageInfo.getSpmId())) {
            return trackPageInfo.getSpmId();
        } else if (spmData != null && spmData.containsKey(SPM_CNT_KEY)) {
            String cnt = spmData.get(SPM_CNT_KEY);
            return TextUtils.isEmpty(cnt) ? DEFAULT_SPM_CNT_VALUE : cnt;
        }

        return DEFAULT_SPM_CNT_VALUE;
    }


    /**
     * Resets only the step counter. The SPM statics, pageRecord and the parent map are left as
     * they are.
     */
    public void clear() {
        mStep = STEP_INIT_VALUE;
    }

    /**
     * Lazily created. Its entries are merged into dealTrackMapBusinessMap output, and they fill
     * only keys that are missing or empty there.
     */
    @Deprecated
    public TrackMap getGlobalExtra() {
        if (mGlobalExtra == null) {
            mGlobalExtra = new TrackMap();
        }
        return mGlobalExtra;
    }

    private String[] mapToStringArray(TrackMap data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        String[] result = new String[data.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            result[index] = entry.getKey() + "=" + entry.getValue();
            index++;
        }
        return result;
    }

    /**
     * extractSpmInfo runs first so that spm-url in the properties reflects the page left behind.
     * isAfterStep is true, so the step advances once per resume. All exceptions are printed and
     * swallowed, so a tracking failure never reaches the activity.
     */
    private void onResumeActV1(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            extractSpmInfo(trackPageInfo, spmData);
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            TrackMap pageProperties = dealTrackMapBusinessMap(trackPageInfo, null, spmData, true);
            _lTracker.updatePageProperties(pageName, pageProperties);
            if (trackPageInfo != null) {
                String mPageName = TrackUtils.generatePageName(trackPageInfo);
                _lTracker.pageAppearDonotSkip(pageName, mPageName);
                // Only Activity pages are recorded, keyed by class name. Two live instances of the
                // same activity class overwrite each other's record.
                if (pageName instanceof Activity) {
                    Object[] map = new Object[2];
                    map[0] = mPageName;
                    map[1] = pageProperties;
                    String clazzName = ((Activity) pageName).getComponentName().getClassName();
                    pageRecord.put(clazzName, map);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * SPM values come from generateSpmCntMap (TrackUtils) rather than the static state.
     * extractSpmInfo is still called so that getSpmCnt and spmUrlWithRandom keep following page
     * changes. This path uses pageAppear, whereas V1 uses pageAppearDonotSkip.
     */
    private void onResumeActV2(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            extractSpmInfo(trackPageInfo, spmData);
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            Map<String, String> spmCntMap = generateSpmCntMap(trackPageInfo, spmData, true);
            // pages with the workaround enabled also get the business params merged in
            if (trackPageInfo.isEnableWorkaroundExpo4ViewParam()) {
                // With isAfterStep true this advances the step a second time, after
                // generateSpmCntMap already did. putAll then overwrites existing keys with the
                // later values, including step and spm-cnt; force-spm-cnt is not overwritten.
                TrackMap params = dealTrackMapBusinessMap(trackPageInfo, null, spmData, true);
                if (params != null) {
                    spmCntMap.putAll(params);
                }
            }
            _lTracker.updatePageProperties(pageName, spmCntMap);
            String mPageName = TrackUtils.generatePageName(trackPageInfo);
            _lTracker.pageAppear(pageName, mPageName);
            if (pageName instanceof Activity) {
                Object[] map = new Object[2];
                map[0] = mPageName;
                map[1] = spmCntMap;
                String clazzName = ((Activity) pageName).getComponentName().getClassName();
                pageRecord.put(clazzName, map);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Works on a copy of spmData, so the caller's map is never modified. The SPM keys are added
     * only when page info is present, so calls with null page info get only the timestamp, step,
     * locale fields and extras. Values the caller already supplied for spm-cnt and spm are kept.
     */
    @Deprecated
    public TrackMap dealTrackMapBusinessMap(TrackPageInfo trackPageInfo, String controlName,
                                            TrackMap spmData, boolean isAfterStep, boolean withStep) {
        TrackMap properties = spmData == null ? new TrackMap() : new TrackMap(spmData);

        // add route
        if (trackPageInfo != null) {
            setPageRoute(properties, trackPageInfo.getPageTrackId());
        }

        // add unix timestamp
        properties.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));

        BusinessTrackInterface instance = BusinessTrackInterface.getInstance();
        if (trackPageInfo != null) {
            String spmId = getSpmId(trackPageInfo, properties, instance);//返回的spmId有可能是a271p.empty

            // 上层如果加 SPM_CNT_KEY 使用上层加入的数据
            if (!properties.containsKey(SPM_CNT_KEY)) {
                properties.put(SPM_CNT_KEY, getRandomSpm2001(spmId));
            }
            // 上层如果加 SPM_CONTROL_KEY 使用上层加入的数据
            if (!TextUtils.isEmpty(controlName) && !properties.containsKey(SPM_CONTROL_KEY)) {
                properties.put(SPM_CONTROL_KEY, getRandomSpm2101(spmId, controlName));
            }

            // spm-url is overwritten with the previous page's randomized spm-cnt whenever one
            // exists. A caller-supplied spm-url does not survive here.
            if (!TextUtils.isEmpty(spmUrlWithRandom)) {
                properties.put(SPM_URL_KEY, spmUrlWithRandom);
            }
            // dealwith spm parent
            if (mSPMParentMap.containsKey(spmId)) {
                properties.put(SPM_URL_PARENT, mSPMParentMap.get(spmId));
            } else {
                if (!TextUtils.isEmpty(spmUrlWithRandom)) {
                    properties.put(SPM_URL_PARENT, spmUrlWithRandom);
                    mSPMParentMap.put(spmId, spmUrlWithRandom);
                }
            }
            // Drops every parent entry whose stored url equals the current spm id, which keeps the
            // map from holding links back to this page.
            Iterator<Map.Entry<String, String>> iterator = mSPMParentMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.equals(entry.getValue(), spmId)) {
                    iterator.remove();
                }
            }
        }

        // add step
        if (withStep) {
            if (isAfterStep) {
                properties.put("step", Integer.toString(++mStep));
            } else {
                properties.put("step", Integer.toString(mStep));
            }
        }

        // The app language is written only when it is non-empty. The other five locale fields are
        // written with whatever the runtime context returns.
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        String lang = runtimeContext.getCurrentLanguage();
        if (!TextUtils.isEmpty(lang)) {
            properties.put(_APP_SET_LANGUAGE_KEY, lang);
        }
        properties.put(_APP_SET_COUNTRY_KEY, runtimeContext.getCurrentCountry());
        properties.put(_APP_SET_CURRENCY_KEY, runtimeContext.getCurrentCurrency());
        properties.put(_SYS_SET_TIMEZONE_KEY, runtimeContext.getCurrentTimezone());
        properties.put(_SYS_SET_COUNTRY_KEY, runtimeContext.getCurrentDeviceCountry());
        properties.put(_SYS_SET_LANGUAGE_KEY, runtimeContext.getCurrentDeviceLanguage());
        // add global extra configuration

        if (null != mGlobalExtra) {
            for (Map.Entry<String, String> kv : mGlobalExtra.entrySet()) {
                if (null != kv) {
                    if (!properties.containsKey(kv.getKey())) {
                        properties.put(kv.getKey(), kv.getValue());
                    } else if (TextUtils.isEmpty(properties.get(kv.getKey()))) {
                        properties.put(kv.getKey(), kv.getValue());
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Convenience overload that always includes the step.
     */
    private TrackMap dealTrackMapBusinessMap(TrackPageInfo trackPageInfo, String controlName, TrackMap spmData, boolean isAfterStep) {
        return dealTrackMapBusinessMap(trackPageInfo, controlName, spmData, isAfterStep, true);
    }

    /**
     * Mutates spmData in place, so callers pass a fresh copy. Unlike dealTrackMapBusinessMap, it
     * always writes step and adds no SPM keys and no global extras.
     */
    private void generateCommonTrackInfo(TrackPageInfo trackPageInfo, TrackMap spmData, boolean isAfterStep) {
        if (trackPageInfo != null) {
            setPageRoute(spmData, trackPageInfo.getPageTrackId());
        }
        // add unix timestamp
        spmData.put("unixTimestamp", String.valueOf(System.currentTimeMillis()));

        // add step
        if (true == isAfterStep) {
            spmData.put("step", Integer.toString(++mStep));
        } else {
            spmData.put("step", Integer.toString(mStep));
        }

        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        String lang = runtimeContext.getCurrentLanguage();
        if (!TextUtils.isEmpty(lang)) {
            spmData.put(_APP_SET_LANGUAGE_KEY, lang);
        }
        spmData.put(_APP_SET_COUNTRY_KEY, runtimeContext.getCurrentCountry());
        spmData.put(_APP_SET_CURRENCY_KEY, runtimeContext.getCurrentCurrency());
        spmData.put(_SYS_SET_TIMEZONE_KEY, runtimeContext.getCurrentTimezone());
        spmData.put(_SYS_SET_COUNTRY_KEY, runtimeContext.getCurrentDeviceCountry());
        spmData.put(_SYS_SET_LANGUAGE_KEY, runtimeContext.getCurrentDeviceLanguage());
    }

    /**
     * Returns the raw extra (null when either argument is null or the extra is absent). It copies
     * the value into the page info's spmRes only when the value is non-empty.
     */
    public String bindIntentSpm(Intent intent, TrackPageInfo pageInfo){
        if (intent == null || pageInfo == null) {
            return null;
        }
        String spm = intent.getStringExtra(INTENT_SPM_URL);
        if(!TextUtils.isEmpty(spm)){
            pageInfo.setSpmRes(spm);
        }
        return spm;
    }

    /**
     * Always returns a usable intent, creating one when null. The page's own spmId takes
     * precedence over the callback's. If no callback is registered, nothing is added, even when
     * the page has its own spmId.
     */
    public Intent sendIntentSpm(Intent i, TrackPageInfo trackPageInfo) {
        if (i == null){
            i = new Intent();
        }

        if (trackPageInfo == null) {
            return i;
        }

        ISPMIdCallback spmCallback = BusinessTrackInterface.getInstance().getSPMIdCallback();
        if (spmCallback == null) {
            return i;
        }

        String spm = "";
        if(TextUtils.isEmpty(trackPageInfo.getSpmId())){
            spm = spmCallback.getSPMId(trackPageInfo.getPageName());
        }else{
            spm = trackPageInfo.getSpmId();
        }

        if (TextUtils.isEmpty(spm) == false) {
            i.putExtra(INTENT_SPM_URL, spm);
        }

        return i;
    }

    /**
     * A page id that starts a route re-initialises the route before the id is appended, so the
     * start page heads a fresh route. The full route string is then stored in the properties.
     */
    private void setPageRoute(@NonNull Map<String, String> properties, String pageTrackId) {
        if (TextUtils.isEmpty(pageTrackId)) {
            return;
        }
        PageRouteUtil pageRouteUtil = PageRouteUtil.getInstance();
        if (pageRouteUtil.ifRouteStartPage(pageTrackId)) {
            pageRouteUtil.initPageRoute();
        }
        // 处理page route
        pageRouteUtil.addShortPageId(pageTrackId);
        properties.put(_PAGE_ROUTE_TRACK_KEY, pageRouteUtil.getPageRoute());
    }

    /**
     * 跳过页面监控
     *
     * @param pageName
     */
    public void skipPage(Object pageName) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.skipPage(pageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends a control hit named by clickEvent. Because the properties come from the
     * dealTrackMapBusinessMap path with clickEvent as the control name, the spm key is built by
     * getRandomSpm2101. The callback is notified with event 2101 and receives the same map object
     * that is sent, before the send happens.
     */
    @Deprecated
    public void onClickOnPage(TrackPageInfo trackPageInfo, String clickEvent, TrackMap spmData) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            String pageNameStr = TrackUtils.generatePageName(trackPageInfo);
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageNameStr, clickEvent);
            TrackMap properties = dealTrackMapBusinessMap(trackPageInfo, clickEvent, spmData, false);
            builder.setProperties(properties);
            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (callback != null) {
                callback.onTrackEvent(2101, pageNameStr, clickEvent, properties);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * arg1 becomes the event name through createArg1, and it also serves as the spm C segment,
     * with arg2 as the D segment. The properties take that spm only where the caller left spm and
     * spm-cnt empty. The callback gets a copy under event id 19999.
     */
    public void onCustomUTTrack(TrackPageInfo trackPageInfo, String arg1, String arg2, TrackMap spmData) {
        try {
            String pageName = TrackUtils.generatePageName(trackPageInfo);
            String event = TrackUtils.createArg1(arg1, trackPageInfo);

            // The monkey filter compares the derived event name, not the raw arg1, and the
            // comparison ignores case.
            if (mIsMonkeyEnable) {
                if (!("mtop_api_response".equalsIgnoreCase(event)
                        || "async_task_monitor".equalsIgnoreCase(event))) {
                    return;
                }
            }

            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
            if (!TextUtils.isEmpty(pageName)) {
                builder.setEventPage(pageName);
            }

            String spm = TrackUtils.createSPM(new TrackConfig.TrackConfigBuilder().buildSpmC(arg1)
                    .buildSpmD(arg2).build(), trackPageInfo);
            TrackMap properties = generateSpmMap(trackPageInfo, spmData, spm);
            builder.setProperties(properties);
            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (callback != null) {
                callback.onTrackEvent(19999, pageName, event, new TrackMap(properties));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Mirrors onCustomUTTrack but sends an original custom hit with the response event id and the
     * page name set on the hit itself.
     */
    public void onResponseUTTrack(TrackPageInfo trackPageInfo, String arg1, String arg2, TrackMap spmData) {
        try {
            String pageName = TrackUtils.generatePageName(trackPageInfo);
            String event = TrackUtils.createArg1(arg1, trackPageInfo);

            if (mIsMonkeyEnable) {
                if (!("mtop_api_response".equalsIgnoreCase(event)
                        || "async_task_monitor".equalsIgnoreCase(event))) {
                    return;
                }
            }

            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, _EVENT_ID_RESPONSE, event, null, null, null);
            String spm = TrackUtils.createSPM(new TrackConfig.TrackConfigBuilder().buildSpmC(arg1)
                    .buildSpmD(arg2).build(), trackPageInfo);
            TrackMap properties = generateSpmMap(trackPageInfo, spmData, spm);
            builder.setProperties(properties);
            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (callback != null) {
                callback.onTrackEvent(_EVENT_ID_RESPONSE, pageName, event, new TrackMap(properties));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * There is no monkey check and no try block here, so an exception from TrackUtils or UT
     * propagates to the caller. arg3 goes into the builder's third string argument. The hit is
     * sent before the callback is notified.
     */
    public void onExposureUTCustomEvent(TrackPageInfo trackPageInfo, String arg1, String arg2, String arg3, HashMap<String, String> spmData) {
        String pageName = TrackUtils.generatePageName(trackPageInfo);
        String event = TrackUtils.createArg1(arg1, trackPageInfo);
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, _EVENT_ID_EXPOSURE, event, null, arg3, null);
        TrackMap properties = generateSpmMap(trackPageInfo, spmData, TrackUtils.createSPM(new TrackConfig.TrackConfigBuilder().buildSpmC(arg1)
                .buildSpmD(arg2).build(), trackPageInfo));
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
        if (callback != null) {
            callback.onTrackEvent(_EVENT_ID_EXPOSURE, pageName, event, new TrackMap(properties));
        }
    }

    public int getStep() {
        return mStep;
    }

    /**
     * On create, the page object is marked as skipped in the tracker, the same as skipPage.
     */
    public void onCreateActWithFgs(Object pageName) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.skipPage(pageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only ends the UT page. Unlike onPauseAct, it does not replay or remove the pageRecord entry.
     */
    public void onPauseActWithFgs(Object pageName) {
        if (pageName == null) {
            return;
        }

        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.pageDisAppear(pageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * extractSpmInfo sits outside the try, so its exceptions reach the caller. Calling
     * pageDisAppear before the update and appear closes any open UT page for the same object
     * first.
     */
    @Deprecated
    public void onResumeActwithFgs(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        extractSpmInfo(trackPageInfo, spmData);
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.pageDisAppear(pageName);
            _lTracker.updatePageProperties(pageName, dealTrackMapBusinessMap(trackPageInfo, null, spmData, true));
            if (trackPageInfo != null) {
                String mPageName = TrackUtils.generatePageName(trackPageInfo);
                _lTracker.pageAppearDonotSkip(pageName, mPageName);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Passes isAfterStep false, so the current step is reported without advancing. updatePageName
     * renames the open page rather than starting a new appearance.
     */
    @Deprecated
    public void onUpdateCurAct(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            extractSpmInfo(trackPageInfo, spmData);
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.updatePageProperties(pageName, dealTrackMapBusinessMap(trackPageInfo, null, spmData, false));
            if (trackPageInfo != null) {
                String mPageName = TrackUtils.generatePageName(trackPageInfo);
                _lTracker.updatePageName(pageName, mPageName);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * After ending the UT page, replays the last resume's name and properties to the callback as
     * event 2001. Removing the record means a second pause without a new resume sends nothing.
     */
    public void onPauseAct(Object pageName) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.pageDisAppear(pageName);
            //取出对应页面最后一次打点记录
            if (pageName instanceof Activity) {
                String clazzName = ((Activity) pageName).getComponentName().getClassName();
                if (pageRecord != null && clazzName != null && pageRecord.containsKey(clazzName)) {
                    Object[] objects = pageRecord.get(clazzName);
                    if (objects != null) {
                        if (objects.length == 2) {
                            String mPageName = String.valueOf(objects[0]);
                            TrackMap map = (TrackMap) objects[1];
                            pageRecord.remove(clazzName);
                            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
                            if (callback != null && map != null) {
                                //2001作为特殊事件id
                                callback.onTrackEvent(2001, mPageName, "", map);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 更新nextPage的spmUrl，即本页面的一个控件跳到下一页，那么本页面的这个控件的spmCnt就对应到了nextPage的spmUrl上
     *
     * @param spmUrl
     */
    public void updateNextPageSpmUrl(String spmUrl) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            Map<String, String> properties = new HashMap<>();
            properties.put(SPM_URL_KEY, spmUrl);
            properties.put(FORCE_SPM_URL_KEY, spmUrl);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 用户自定义事件上报
     *
     * @param pageName   页面名称
     * @param eventId
     * @param properties 设置事件参数
     */
    public void onCustomTrack(String pageName, String eventId, TrackMap properties) {
        if (mIsMonkeyEnable) {
            if (!("mtop_api_response".equalsIgnoreCase(eventId)
                    || "async_task_monitor".equalsIgnoreCase(eventId))) {
                return;
            }
        }

        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
            if (!TextUtils.isEmpty(pageName)) {
                builder.setEventPage(pageName);
            }
            TrackMap _mProperties = dealTrackMapBusinessMap(null, null, properties, false);
            builder.setProperties(_mProperties);
            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (callback != null) {
                callback.onTrackEvent(19999, pageName, eventId, _mProperties);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 一般为app启动埋点
     *
     * @param launcherFrom
     * @param eventId
     * @param pageName
     * @param properties   设置页面属性
     */
    public void onAppLauncher(@AliSCTrackNucleus.APP_LAUNCHER int launcherFrom, String eventId, String pageName, HashMap<String, String> properties) {
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(null, launcherFrom, eventId, pageName, null, properties);
        TrackMap _mProperties = dealTrackMapBusinessMap(null, null, null, false);
        builder.setProperties(_mProperties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 自定义事件上报
     *
     * @param eventId 自定义事件ID
     * @param arg1
     * @param arg2
     * @param arg3
     */
    public void onCustomEvent(int eventId, String arg1, String arg2, HashMap<String, String> arg3) {
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(null, eventId, arg1, arg2, null, arg3);
        TrackMap _mProperties = dealTrackMapBusinessMap(null, null, null, false);
        builder.setProperties(_mProperties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    /**
     * 更新用户账号信息
     *
     * @param userNick 用户昵称
     * @param userId   用户ID
     */
    public void updateUserAccount(String userNick, String userId) {

        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().updateUserAccount(userNick, userId, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Has the same body as onPauseAct: it ends the UT page and replays and removes the activity's
     * last resume record as event 2001.
     */
    public void pageDisAppear(Object pageName) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.pageDisAppear(pageName);
            //取出对应页面最后一次打点记录
            if (pageName instanceof Activity) {
                String clazzName = ((Activity) pageName).getComponentName().getClassName();
                if (pageRecord != null && clazzName != null && pageRecord.containsKey(clazzName)) {
                    Object[] objects = pageRecord.get(clazzName);
                    if (objects != null) {
                        if (objects.length == 2) {
                            String mPageName = String.valueOf(objects[0]);
                            TrackMap map = (TrackMap) objects[1];
                            pageRecord.remove(clazzName);
                            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
                            if (callback != null && map != null) {
                                //2001作为特殊事件id
                                callback.onTrackEvent(2001, mPageName, "", map);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 开始视频有效播放
     *
     * @param arg
     * @param param
     */
    public void videoEffectiveStart(String arg, TrackMap param) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (param == null) {
                param = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_EFFECTIVE_START, arg, null, null, param);
            TrackMap _mProperties = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(_mProperties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 视频结束播放
     *
     * @param arg
     * @param param
     */
    public void videoEnd(String arg, TrackMap param) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (param == null) {
                param = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_END, arg, null, null, param);
            TrackMap _mProperties = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(_mProperties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 视频加载失败
     *
     * @param arg
     * @param param
     */
    public void videoLoadFailed(String arg, TrackMap param) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            if (param == null) {
                param = new TrackMap();
            }
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(null, _EVENT_ID_VIDEO_FAILED, arg, null, null, param);
            TrackMap _mProperties = dealTrackMapBusinessMap(null, null, null, false);
            builder.setProperties(_mProperties);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 刷新某页面的曝光信息
     *
     * @param pageName 当前页面名称
     */
    public void refreshExposureData(String pageName) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.refreshExposureData(pageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 刷新某页面的所要关心的特定 view 的曝光信息
     *
     * @param pageName 当前页面名称
     * @param viewId   需要关注的控件的 view id
     */
    public void refreshExposureDataByViewId(String pageName, String viewId) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.refreshExposureDataByViewId(pageName, viewId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Starts a UT page appearance without a name or properties, bypassing any earlier skip mark.
     */
    public void pageAppearDoNotSkip(Object component) {
        if (component == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.pageAppearDonotSkip(component);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * TrackUtils decides per page whether the older static-SPM path (V1) or the TrackUtils-based
     * path (V2) builds the resume properties.
     */
    public void onResumeAct(Object aliSCTrackPlugin, TrackPageInfo trackPageInfo, TrackMap trackMap) {
        if (TrackUtils.isTrackVersion1(trackPageInfo)) {
            onResumeActV1(aliSCTrackPlugin, trackPageInfo, trackMap);

        } else {
            onResumeActV2(aliSCTrackPlugin, trackPageInfo, trackMap);
        }
    }


    // keep in !
    public TrackMap generateSpmMap(TrackPageInfo trackPageInfo, Map<String, String> spmData, String spm) {
        TrackMap properties = spmData == null ? new TrackMap() : new TrackMap(spmData);
        generateCommonTrackInfo(trackPageInfo, properties, false);
        if (!TextUtils.isEmpty(spm) && TextUtils.isEmpty(properties.get(SPM_CONTROL_KEY))) {
            properties.put(SPM_CONTROL_KEY, spm);
        }
        if (!TextUtils.isEmpty(spm) && TextUtils.isEmpty(properties.get(SPM_CNT_KEY))) {
            properties.put(SPM_CNT_KEY, spm);
        }
        return properties;
    }


    // keep in !
    public TrackMap generateSpmCntMap(TrackPageInfo trackPageInfo, TrackMap spmData,
                                      boolean isAfterStep) {
        TrackMap properties = spmData == null ? new TrackMap() : new TrackMap(spmData);
        generateCommonTrackInfo(trackPageInfo, properties, isAfterStep);
        // for spm-[a-z]
        if (trackPageInfo != null) {
            String spmCnt = TextUtils.isEmpty(trackPageInfo.getSpmBySelf()) ? TrackUtils.createSPMCNT(trackPageInfo) : trackPageInfo.getSpmBySelf();
            properties.put(SPM_CNT_KEY, spmCnt);
            properties.put(FORCE_SPM_CNT_KEY, spmCnt);
        }
        return properties;
    }
    // keep in !
    public void updatePageName(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            _lTracker.updatePageProperties(pageName, generateSpmCntMap(trackPageInfo, spmData, false));
            if (trackPageInfo != null) {
                String mPageName = TrackUtils.generatePageName(trackPageInfo);
                _lTracker.updatePageName(pageName, mPageName);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * When UT has no session id, builds a fallback from utdid, app key and session timestamp, such
     * as "U_K_1700" for utdid "U", key "K" and timestamp 1700. If the timestamp cannot be parsed,
     * the exception is printed and the empty UT value is returned.
     */
    public String getUtSid() {
        String sid = UTTeamWork.getInstance().getUtsid();
        if (TextUtils.isEmpty(sid)) {
            try {
                String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
                String utdid = UTDevice.getUtdid(SourcingBase.getInstance().getApplicationContext());
                long timestamp = Long.parseLong(AnalyticsMgr.getValue("session_timestamp"));
                if (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(utdid)) {
                    return utdid + "_" + appKey + "_" + timestamp;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return sid;
    }

    /**
     * Reports a user registration to UT unless the monkey flag is set.
     */
    public void registerUser(String nick) {
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTAnalytics.getInstance().userRegister(nick);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化ut 直接点击行为
     *
     * @param trackConfig   点击对象的配置信息
     * @param updateNextUrl
     */

    public void sendClickEvent(TrackConfig trackConfig, boolean updateNextUrl) {
        if (trackConfig == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }

        try {
            TrackPageInfo trackPageInfo = null;
            if (trackConfig.getContext() != null) {
                trackPageInfo = trackConfig.getContext().getPageInfo();
            }

            if (trackPageInfo == null) {
                return;
            }

            String pageName = trackPageInfo.getPageName();
            if (TextUtils.isEmpty(pageName)) {
                return;
            }

            String pageNameEx = TrackUtils.generatePageName(trackPageInfo);
            UTHitBuilders.UTHitBuilder sendBuilder = new UTHitBuilders.UTControlHitBuilder(pageNameEx, trackConfig.getSpmC());
            String spm = TrackUtils.createSPM(trackConfig, trackPageInfo);
            TrackMap properties = generateSpmMap(trackPageInfo, trackConfig.getParams(), spm);
            sendBuilder.setProperties(properties);

            if (updateNextUrl) {
                AliSCTrackNucleus.getInstance().updateNextPageSpmUrl(spm);
            }

            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (null != callback) {
                callback.onTrackEvent(2101, pageNameEx, trackConfig.getSpmC(), new TrackMap(properties));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(sendBuilder.build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 传递曝光数据
     *
     * @param viewParam      View参数
     * @param trackConfig    配置信息
     * @param isNeedExposure true表示业务想要曝光，false表示不想要自动曝光，如果要曝光需要手动调用refreshExposure刷新
     */
    public void setExposureTag(View viewParam, TrackConfig trackConfig, boolean isNeedExposure) {
        if (mIsMonkeyEnable) {
            return;
        }

        try {
            TrackPageInfo trackPageInfo = null;
            if (trackConfig.getContext() != null) {
                trackPageInfo = trackConfig.getContext().getPageInfo();
            }
            if (trackPageInfo == null) {
                return;
            }
            String pageName = trackPageInfo.getPageName();
            if (TextUtils.isEmpty(pageName)) {
                return;
            }

            String spmCNT = TrackUtils.createSPM(trackConfig, trackPageInfo, isNeedExposure);
            TrackMap properties = AliSCTrackNucleus.getInstance().generateSpmMap(trackPageInfo, trackConfig.getParams(), spmCNT);
            String arg1 = TrackUtils.createArg1(trackConfig.getSpmC(), trackPageInfo);

            // 兼容老逻辑
            String exposureArg1 = ExposureEventUtil.addInfoForCorrectExposure(trackPageInfo, arg1);
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(viewParam, exposureArg1, spmCNT, properties);
            String event = TrackUtils.createArg1(arg1, trackPageInfo);

            ITrackAspectCallback callback = BusinessTrackInterface.getInstance().getTrackAspectCallback();
            if (null != callback) {
                callback.onTrackEvent(_EVENT_ID_EXPOSURE, pageName, event, new TrackMap(properties));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only updates properties and name on the tracker; it never calls pageAppear. Because
     * isAfterStep is true, the step still advances.
     */
    public void onPageAppear(Object pageName, TrackPageInfo trackPageInfo, TrackMap spmData) {
        if (pageName == null) {
            return;
        }
        if (mIsMonkeyEnable) {
            return;
        }
        try {
            UTTracker _lTracker = UTAnalytics.getInstance().getDefaultTracker();
            Map<String, String> spmCntMap = generateSpmCntMap(trackPageInfo, spmData, true);
            _lTracker.updatePageProperties(pageName, spmCntMap);
            if (trackPageInfo != null) {
                String mPageName = TrackUtils.generatePageName(trackPageInfo);
                _lTracker.updatePageName(pageName, mPageName);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Ignores the monkey flag. The hit name is the generated page name, "_" and spmCnt. spmCnt
     * also serves as the control name, so the spm key is built by getRandomSpm2101.
     */
    @Deprecated
    public void onExposureCustomEvent(TrackPageInfo trackPageInfo, String spmCnt, String exposureId, TrackMap spmData) {
        //使用 OriginalCustomHitBuilder

        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(TrackUtils.generatePageName(trackPageInfo),
                _EVENT_ID_EXPOSURE, TrackUtils.generatePageName(trackPageInfo) + "_" + spmCnt, null, exposureId, null);

        TrackMap properties = dealTrackMapBusinessMap(trackPageInfo, spmCnt, spmData, false);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The holder class is initialised on first access, so the instance is created once, when the
     * class loads.
     */
    public static AliSCTrackNucleus getInstance() {
        return AliSCTrackNucleus.InstanceHolder.sInstance;
    }

    public static class InstanceHolder {
        static AliSCTrackNucleus sInstance = new AliSCTrackNucleus();

        private InstanceHolder() {
        }
    }

    /**
     * The monkey flag is stored before anything else. The UT application adapter supplies the app
     * key signer, channel and version, disables UT logging, and disables UT's crash handler.
     */
    public void init(Application application, final RuntimeContext runtimeContext) {
        mIsMonkeyEnable = runtimeContext.isMonkeyEnable();

        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {

            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(runtimeContext.getMtopAppkey());
            }

            @Override
            public String getUTChannel() {
                return runtimeContext.getChannel();
            }

            @Override
            public String getUTAppVersion() {
                return runtimeContext.getVersionName();
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            /**
             * 是否是Aliyun OS系统
             */
            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }
        });


        //关闭ut自带auto page track
        UTAnalytics.getInstance().turnOffAutoPageTrack();

        AnalyticsMgr.setAppVersion(runtimeContext.getVersionName());


        // 打开实时调试模式
        if (runtimeContext.isHttpsHook() || runtimeContext.isDebug()) {
            Map<String, String> properties = new HashMap<String, String>();
            SimpleDateFormat timesFormat = new SimpleDateFormat("yyyy_MM_dd");
            String date = timesFormat.format(new Date());
            properties.put("debug_api_url", "http://debug.example/online/UploadRecords.do");
            properties.put("debug_key", runtimeContext.getMtopAppkey() + "_" + runtimeContext.getVersionName() + "_" + date);
            properties.put("debug_sampling_option", "true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(properties);
        }

        // The meta channel becomes a global analytics property only when it is non-empty.
        String metaChannel = runtimeContext.getMetaChannel();
        if (!TextUtils.isEmpty(metaChannel)) {
            AnalyticsMgr.setGlobalProperty("appBDCN", metaChannel);
        }

        // UT4Aplus is initialised only in the main process.
        if (runtimeContext.isMainProcess()) {
            UT4Aplus.init(application);
        }
    }

}
