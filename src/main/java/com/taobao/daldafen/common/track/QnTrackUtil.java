/*
 * Static helpers that send page views, control clicks, custom events, exposures and performance
 * metrics to the UT analytics and AppMonitor SDKs. Fragment page tracking keeps a record of page
 * name, URL and properties per host activity instance and fragment instance in sPageEventObjects.
 * It then tells the SDK to skip the host activity (sActivities) and replays the stored record when
 * pageAppearDonotSkip(Fragment) runs. Fragments listed in sFragments are never reported. Most
 * event paths pass their property map through QnTrackUpdateUtil, using the user id stored by
 * updateUserAccount.
 */
package com.taobao.daldafen.common.track;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.statistic.TBS;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 数据采集工具类
 */
public class QnTrackUtil {
    /**
     * Log tag used by every caught exception in this class.
     */
    private static final String sTag = "QnTrackUtil";
    public static boolean isEnable;

    public static boolean isDebug;

    /**
     * Maps a page name to whether it was sampled in. It is built by convertToMap and, once it is
     * non-null, getSampling does not rebuild it.
     */
    public static Map<String, Boolean> sSamplingRateMap;

    /**
     * Null until updateUserAccount runs. It is passed to QnTrackUpdateUtil for page
     * appear/disappear and for the extra event parameters.
     */
    private static String sCurrentUserId;

    /**
     * Keys (class name plus hash code) of activities whose automatic SDK tracking is skipped.
     * Fragment appear/disappear calls report only for hosts found here.
     */
    private static Set<String> sActivities = new HashSet<>();

    /**
     * Keys of fragment instances that page name, appear and disappear calls ignore.
     */
    private static Set<String> sFragments = new HashSet<>();

    /**
     * Activity key to (fragment key to stored page record). Entries are created lazily and removed
     * only by clearSkipActivityTracker.
     */
    private static Map<String, Map<String, QNTrackEventObject>> sPageEventObjects = new HashMap<>();

    /**
     * Written as the "language" property by several methods. It stays null until
     * setQnTrackUtilLanguageParam is called.
     */
    private static String sLanguage;

    /**
     * Stores the id before forwarding it, so later getUpdateMap and onPageAppear calls carry this
     * user.
     */
    public static void updateUserAccount(String nick, String userId) {
        sCurrentUserId = userId;
        UTAnalytics.getInstance().updateUserAccount(nick, userId);
    }

    /**
     * getKey throws on a null fragment; that exception is caught and logged, and nothing is added.
     */
    public static void skipFragmentTracker(Fragment fragment) {
        try {
            sFragments.add(getKey(fragment));
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * 忽略页面采集
     *
     * @param activity
     */
    public static void skipActivityTracker(Activity activity) {
        // skipPage runs first, so if the SDK throws, the activity is not recorded as skipped
        // locally either.
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
            sActivities.add(getKey(activity));
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * 清除Activity的忽略采集记录
     *
     * @param activity
     */
    public static void clearSkipActivityTracker(Activity activity) {
        // Drops both the local skip flag and every stored fragment record for this activity
        // instance. It does not ask the SDK to stop skipping the page.
        if (activity != null) {
            sActivities.remove(getKey(activity));
            sPageEventObjects.remove(getKey(activity));
        }
    }

    /**
     * A null map is replaced by an empty one, so the SDK always receives a non-null map.
     */
    public static void updateNextPageProperties(Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    /**
     * 忽略页面采集
     *
     * @param activityName
     */
    public static void skipActivityTracker(String activityName) {
        // Stores the name exactly as given. The instance overload stores class name plus hash code
        // instead, and only entries of that form match the getKey lookups in the fragment
        // appear/disappear methods.
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activityName);
            sActivities.add(activityName);
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * Null is ignored. Otherwise the fragment becomes eligible for page name and appear/disappear
     * reporting again.
     */
    public static void clearSkipFragmentTracker(Fragment fragment) {
        if (fragment != null) {
            sFragments.remove(getKey(fragment));
        }
    }

    /**
     * 更新property
     *
     * @param activity
     * @param properties
     */
    public static void updatePageProperties(Activity activity, Map<String, String> properties) {
        // When a map is passed, "language" is written into the caller's own map. The key is set
        // even while sLanguage is still null.
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put("language", sLanguage);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    /**
     * 切换行为埋点
     *
     * @param pageName
     * @param spm
     */
    public static void updatePageName(Activity activity, String pageName, String spm) {
        // Sets this page's spm-cnt and pre-sets spm-url for the next page so it records where the
        // user came from. For example, spm "a.b.c" gives this page spm-cnt=a.b.c and the following
        // page spm-url=a.b.c. The page name is also used as the event id when adding the extra
        // parameters.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", spm);
        getUpdateMap(pageName, params);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, params);
        Map<String, String> nextProperties = new HashMap<>();
        nextProperties.put("spm-url", spm);
        updateNextPageProperties(nextProperties);
    }

    /**
     * 切换行为埋点
     *
     * @param pageName
     * @param spm
     */
    public static void updatePageName(Fragment fragment, String pageName, String spm) {
        // Passes the host activity, which may be null for a detached fragment. The four-argument
        // overload then returns without doing anything.
        updatePageName(fragment.getActivity(), fragment, pageName, spm);
    }

    /**
     * The URL is kept in the fragment's record so pageAppearDonotSkip can re-apply it on
     * reappearance, and it is also pushed to the host activity now. The host activity must be
     * non-null, because getKey dereferences it.
     */
    public static void updatePageUrl(Fragment fragment, Uri pageUrl) {
        Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(fragment.getActivity()));
        if (map == null) {
            map = new HashMap<>();
            sPageEventObjects.put(getKey(fragment.getActivity()), map);
        }
        QNTrackEventObject object = map.get(getKey(fragment));
        if (object == null) {
            object = new QNTrackEventObject();
            object.pageProperties = new HashMap<>();
            map.put(getKey(fragment), object);
        }
        object.pageUrl = pageUrl;
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(fragment.getActivity(), pageUrl);
    }

    /**
     * Goes straight to the SDK, with no stored record; only fragment URLs are replayed later.
     */
    public static void updatePageUrl(Activity activity, Uri pageUrl) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(activity, pageUrl);
    }

    /**
     * Merges into the fragment's stored record through the three-argument overload.
     */
    public static void updatePageProperties(Fragment fragment, Map<String, String> properties) {
        updatePageProperties(fragment.getActivity(), fragment, properties);
    }

    /**
     * A null fragment throws, while a null activity returns silently, and excluded fragments are
     * ignored. The record is filled, then the page is named on the activity, then the activity is
     * skipped in the SDK and marked in sActivities. From then on, pageAppearDonotSkip(Fragment)
     * reports this fragment instead of the SDK's automatic activity tracking.
     */
    public static void updatePageName(Activity activity, Fragment fragment, String pageName, String spm) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment不能为空");
        }
        if (activity == null) {
            return;
        }
        try {
            if (sFragments.contains(getKey(fragment))) {
                return;
            }
            Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(activity));
            if (map == null) {
                map = new HashMap<>();
                sPageEventObjects.put(getKey(activity), map);
            }
            QNTrackEventObject object = map.get(getKey(fragment));
            if (object == null) {
                object = new QNTrackEventObject();
                object.pageProperties = new HashMap<>();
                map.put(getKey(fragment), object);
            }
            // Name and spm-cnt are stored so they can be replayed each time the fragment
            // reappears.
            object.pageName = pageName;
            // 添加spm-cnt
            object.pageProperties.put("spm-cnt", spm);
            // This must run before skipPage, so the name and properties apply to the currently
            // shown page.
            updatePageName(activity, pageName, spm);
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
            sActivities.add(getKey(activity));
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * Properties accumulate across calls: earlier keys stay in the record unless overwritten. A
     * null properties map makes putAll throw, and that is not caught here. The SDK update targets
     * fragment.getActivity() rather than the activity argument.
     */
    public static void updatePageProperties(Activity activity, Fragment fragment, Map<String, String> properties) {
        if (activity == null) {
            return;
        }
        Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(activity));
        if (map == null) {
            map = new HashMap<>();
            sPageEventObjects.put(getKey(activity), map);
        }
        QNTrackEventObject object = map.get(getKey(fragment));
        if (object == null) {
            object = new QNTrackEventObject();
            object.pageProperties = new HashMap<>();
            map.put(getKey(fragment), object);
        }
        object.pageProperties.putAll(properties);
        object.pageProperties.put("language", sLanguage);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(fragment.getActivity(), object.pageProperties);
    }

    /**
     * Class name followed by hashCode, for example "com.x.MainActivity" and 12345 giving
     * "com.x.MainActivity12345". Two live instances of the same class therefore normally get
     * different keys.
     */
    private static String getKey(Activity activity) {
        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * Same scheme as the activity key, applied to the fragment instance.
     */
    private static String getKey(Fragment fragment) {
        return fragment.getClass().getName() + fragment.hashCode();
    }

    /**
     * 向埋点参数中补充更新参数
     *
     * @param eventId
     * @param pageProperties
     */
    private static void getUpdateMap(String eventId, Map<String, String> pageProperties) {
        // Adds entries to the given map in place, using the current user id and eventId (callers
        // pass a page name).
        QnTrackUpdateUtil.getUpdateParams(sCurrentUserId, eventId, pageProperties);
    }

    /**
     * 带页面信息和带onpause 和 onresume方法的UT采集
     *
     * @param activity
     * @param pageName
     * @param spm
     */
    public static void trackSimplePage(Activity activity, String pageName, String spm) {
        // Closes the current page and opens one with the given name using the DonotSkip call, so
        // it reports even if the activity is skipped. Only spm-cnt is set; no language or extra
        // parameters are added here.
        Map<String, String> params = new HashMap<>();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName);
        params.put("spm-cnt", spm);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, params);
        Map<String, String> nextProperties = new HashMap<>();
        nextProperties.put("spm-url", spm);
        updateNextPageProperties(nextProperties);
    }

    /**
     * 自定义事件埋点
     *
     * @param pageName   页面名
     * @param eventId    事件id
     * @param arg1       参数1
     * @param arg2       参数2
     * @param arg3       参数3
     * @param properties 外部传入埋点
     */
    public static void commitCustomUTEvent(String pageName, int eventId, String arg1, String arg2,
            String arg3, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        // The caller's map, or the empty replacement, gets the extra parameters before the hit is
        // built.
        getUpdateMap(pageName, properties);
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1,
                arg2, arg3, properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 页面出现采集
     *
     * @param fragment
     */
    public static void pageAppearDonotSkip(Fragment fragment) {
        // Reports only when the fragment is attached, not excluded, and its host activity is in
        // sActivities. A stored record replays its name, URL and properties; without one, the
        // SDK's current page name is reported.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (sFragments.contains(getKey(fragment))) {
            return;
        }
        if (sActivities.contains(getKey(fragment.getActivity()))) {
            Map<String, QNTrackEventObject> map = sPageEventObjects.get(getKey(fragment.getActivity()));
            if (map != null) {
                QNTrackEventObject eventRecord = map.get(getKey(fragment));
                if (eventRecord != null) {
                    onPageAppear(eventRecord.pageName);
                    UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment.getActivity(), eventRecord.pageName);
                    if (eventRecord.pageUrl != null) {
                        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(fragment.getActivity(), eventRecord.pageUrl);
                    }
                    Map<String, String> currentParams = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(fragment.getActivity());
                    if (currentParams == null) {
                        currentParams = new HashMap<>();
                    }
                    // 保留之前的参数名，value设为空
                    for (String key : currentParams.keySet()) {
                        currentParams.put(key, "");
                    }
                    currentParams.putAll(eventRecord.pageProperties);
                    getUpdateMap(eventRecord.pageName, currentParams);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(fragment.getActivity(), currentParams);
                    // The spm-url for the next page is chained only when this fragment has a
                    // non-empty spm-cnt.
                    String value = currentParams.get("spm-cnt");
                    if (!TextUtils.isEmpty(value)) {
                        Map<String, String> nextProperties = new HashMap<>();
                        nextProperties.put("spm-url", value);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextProperties);
                    }
                    return;
                }
            }
            // Without a stored record, the page is reported using whatever page name the SDK
            // currently holds.
            onPageAppear(UTPageHitHelper.getInstance().getCurrentPageName());
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment.getActivity());
        }
    }

    /**
     * 页面消失采集
     *
     * @param fragment
     */
    public static void pageDisAppear(Fragment fragment) {
        // Mirrors pageAppearDonotSkip: it reports only for non-excluded fragments whose host is in
        // sActivities, and it notifies QnTrackUpdateUtil after the SDK call.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (sFragments.contains(getKey(fragment))) {
            return;
        }
        if (sActivities.contains(getKey(fragment.getActivity()))) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment.getActivity());
            onPageDisappear();
        }
    }

    /**
     * 页面消失采集
     *
     * @param activity
     */

    public static void pageDisAppearForActivity(Activity activity) {
        // getKey is called outside the try block, so a null activity throws to the caller rather
        // than being logged.
        if (sActivities.contains(getKey(activity))) {
            try {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
                onPageDisappear();
            } catch (Exception e) {
                Log.e(sTag, e.getMessage());
            }
        }
    }

    /**
     * 控件点击采集
     *
     * @param pageName
     * @param controlName
     * @param properties
     */
    public static void ctrlClick(String pageName, String spm, String controlName, Map<String, String> properties) {
        // The caller's properties are merged after spm-cnt and language, so the caller can
        // override them. The extra parameters from getUpdateMap are applied last.
        try {
            Map<String, String> par = new HashMap<>();
            par.put("spm-cnt", spm);
            par.put("language", sLanguage);
            if (properties != null) {
                par.putAll(properties);
            }
            getUpdateMap(pageName, par);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(pageName, controlName).setProperties(par).build());
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * params is read as alternating key/value strings.
     */
    public static void ctrlClickWithParamMap(String pageName, String spm, String controlName, String... params) {
        try {
            Map<String, String> properties = new HashMap<>();
            // Only an even count of at least two is used. For example, ("k1","v1","k2") is ignored
            // entirely, while ("k1","v1") gives {k1:v1}.
            if (params.length >= 2 && params.length % 2 == 0) {
                for (int i = 0; i < params.length; i += 2) {
                    properties.put(params[i], params[i + 1]);
                }
            }
            // Written after the pairs, so these overwrite any pair that uses the same key.
            properties.put("spm-cnt", spm);
            properties.put("language", sLanguage);
            getUpdateMap(pageName, properties);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(pageName, controlName).setProperties(properties).build());
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    public static void ctrlClickWithParam(String pageName, String spm, String controlName, Map<String, String> properties) {
        try {
            // When a map is passed, the caller's map is modified in place.
            if (properties == null) {
                properties = new HashMap<>();
            }
            // spm-cnt and language are added only when spm is non-empty. The extra parameters are
            // added either way.
            if (!StringUtils.isEmpty(spm)) {
                properties.put("spm-cnt", spm);
                properties.put("language", sLanguage);
            }
            getUpdateMap(pageName, properties);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(pageName, controlName).setProperties(properties).build());
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * Same as the four-argument ctrlClick with no caller properties.
     */
    public static void ctrlClick(String pageName, String spm, String controlName) {
        try {
            Map<String, String> par = new HashMap<>();
            par.put("spm-cnt", spm);
            par.put("language", sLanguage);
            getUpdateMap(pageName, par);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(pageName, controlName).setProperties(par).build());
        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * 曝光埋点
     *
     * @param activity
     * @param view
     * @param controlName
     * @param spm
     * @param properties
     */
    public static void exposure(Activity activity, View view, String controlName, String spm, Map<String, String> properties) {
        try {

            // Exposure tracking is started for the activity before the view is tagged, each time
            // this is called.
            UTTeamWork.getInstance().startExpoTrack(activity);
            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, controlName, spm, properties);

        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }
    }

    /**
     * Forwards the user name to the SDK's registration hit.
     */
    public static void userRegister(String username) {
        UTAnalytics.getInstance().userRegister(username);
    }

    /**
     * Adds value to an AppMonitor counter for the module and monitor point.
     */
    public static void counterTrack(String module, String monitorPoint, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, value);
    }

    /**
     * Same counter commit with an extra argument string.
     */
    public static void counterTrack(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }

    /**
     * The eventName argument is not forwarded to TBS.
     */
    @Deprecated
    public static void commitCustomUTEvent(String eventId, int discard, String eventName, String page, String aris,
            String spm, String language) {
        TBS.Ext.commitEvent(eventId, discard, page, aris, spm, language);
    }

    /**
     * 自定义事件埋点
     *
     * @param page       页面
     * @param eventId    事件id
     * @param duration   持续时间
     * @param properties 外部传入埋点
     */
    public static void commitCustomUTEvent(String page, String eventId, long duration, Map<String, String> properties) {
        // Sends a custom hit with a duration. Unlike ctrlClick, no language is added, and a
        // non-null caller map receives the extra parameters in place.
        if (properties == null) {
            properties = new HashMap<>();
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
        builder.setEventPage(page);
        builder.setDurationOnEvent(duration);
        getUpdateMap(page, properties);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Commits a single stat value with no dimensions.
     */
    public static void perfermanceTrackCommit(String module, String monitorPoint, double value) {
        AppMonitor.Stat.commit(module, monitorPoint, value);
    }

    /**
     * Null or empty maps yield empty dimension or measure sets rather than being skipped. Names
     * should match those given to register for this module and monitor point.
     */
    public static void perfermanceTrackCommit(String module, String monitorPoint, Map<String, String> dimensionMap, Map<String, Double> measureMap) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        if (dimensionMap != null && dimensionMap.size() > 0) {
            for (Map.Entry<String, String> entry : dimensionMap.entrySet()) {
                dimensionValueSet.setValue(entry.getKey(), entry.getValue());
            }
        }

        MeasureValueSet values = MeasureValueSet.create();
        if (measureMap != null && measureMap.size() > 0) {
            for (Map.Entry<String, Double> entry : measureMap.entrySet()) {
                values.setValue(entry.getKey(), entry.getValue());
            }
        }
        AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, values);
    }

    /**
     * Records a successful alarm with a status argument.
     */
    public static void alermSuccess(String module, String monitorPoint, String status) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint, status);

    }

    public static void alermSuccess(String module, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(module, monitorPoint);

    }

    /**
     * Records a failed alarm with an error code and message.
     */
    public static void alermFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);

    }

    public static void alermFail(String module, String monitorPoint, String errorCode, String errorMsg, String status) {
        AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg, status);

    }

    /**
     * dimensionSet must be non-null, because its dimensions list is read directly. An empty list
     * registers an empty DimensionSet.
     */
    public static void register(String module, String monitorPoint, QNTrackMeasure measure,
            QNTrackDimensionSet dimensionSet) {
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(measure);
        int dimensionSize = dimensionSet.dimensions.size();
        DimensionSet dimensionSet1 = DimensionSet.create();
        if (dimensionSize > 0) {
            for (QNTrackDimension dimension : dimensionSet.dimensions) {
                dimensionSet1.addDimension(dimension);
            }
        }
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet1);
    }

    /**
     * A null dimension registers with a null DimensionSet rather than an empty one.
     */
    public static void register(String module, String monitorPoint, QNTrackMeasure measure, QNTrackDimension dimension) {
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(measure);
        DimensionSet dimensionSet1 = DimensionSet.create();
        if (dimension != null) {
            dimensionSet1.addDimension(dimension);
        } else {
            dimensionSet1 = null;
        }
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet1);
    }

    /**
     * measureList and dimension are used without null checks. An empty list gives an empty
     * MeasureSet.
     */
    public static void register(String module, String monitorPoint, List<QNTrackMeasure> measureList,
            QNTrackDimension dimension) {
        int measureSize = measureList.size();
        MeasureSet measureSet = MeasureSet.create();
        if (measureSize >= 1) {
            for (QNTrackMeasure measure : measureList) {
                measureSet.addMeasure(measure);
            }
        }
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(dimension);
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
    }

    /**
     * 注册metric
     *
     * @param module
     * @param monitorPoint
     * @param measures
     * @param dimensionSet
     */
    public static void register(String module, String monitorPoint, List<QNTrackMeasure> measures,
            QNTrackDimensionSet dimensionSet) {
        // measures and dimensionSet must be non-null, because their sizes are read before any
        // check.
        int measureSize = measures.size();
        MeasureSet measureSet = MeasureSet.create();
        if (measureSize >= 1) {
            for (QNTrackMeasure measure : measures) {
                measureSet.addMeasure(measure);
            }
        }
        int dimensionSize = dimensionSet.dimensions.size();
        DimensionSet dimensionSet1 = DimensionSet.create();
        if (dimensionSize > 0) {
            for (QNTrackDimension dimension : dimensionSet.dimensions) {
                dimensionSet1.addDimension(dimension);
            }
        }
        AppMonitor.register(module, monitorPoint, measureSet, dimensionSet1);
    }

    /**
     * Attributes the page appear to the user id stored by updateUserAccount.
     */
    private static void onPageAppear(String pageName) {
        QnTrackUpdateUtil.onPageAppear(sCurrentUserId, pageName);
    }

    /**
     * Notifies QnTrackUpdateUtil of the disappear for the stored user id.
     */
    private static void onPageDisappear() {
        QnTrackUpdateUtil.onPageDisAppear(sCurrentUserId);
    }

    /**
     * Tears down AppMonitor as a whole.
     */
    public static void appMonitorDestroy() {
        AppMonitor.destroy();
    }

    public static void enableLog(boolean enable) {
        AppMonitor.enableLog(enable);
    }

    /**
     * Passes the sampling value straight to AppMonitor; it does not touch sSamplingRateMap.
     */
    public static void setSampling(int sampling) {
        AppMonitor.setSampling(sampling);
    }

    /**
     * allowSampling is parsed only while the map is null, so later calls ignore their argument.
     * Pages absent from the map are treated as sampled in, returning true.
     */
    private static boolean getSampling(String pageName, String allowSampling) {
        if (sSamplingRateMap == null) {
            convertToMap(allowSampling);
        }
        if (sSamplingRateMap != null) {
            Boolean isOpen = sSamplingRateMap.get(pageName);
            if (isOpen != null) {
                return isOpen;
            }
        }
        return true;
    }

    /**
     * 转换Map结构
     */
    public static void convertToMap(String sampling) {
        // Expects a JSON object mapping page name to an integer N. Each page is kept with
        // probability 1/N, decided once per conversion. For example, 4 is in about 25% of runs, 1
        // is always in, and 0, negative or null values are out. A parse error or a value that is
        // not an Integer throws and is swallowed, which can leave the map unchanged or only partly
        // filled.
        try {
            Map result = JSON.parseObject(sampling, HashMap.class);
            sSamplingRateMap = new HashMap<>();
            if (result != null) {
                Random random = new Random();
                for (Map.Entry entry : (Set<Map.Entry>) result.entrySet()) {
                    if (entry != null) {
                        String key = (String) entry.getKey();
                        Integer value = (Integer) entry.getValue();
                        if (value != null && value > 0) {
                            boolean isOpen = random.nextInt(value) == 0;
                            if (isOpen) {
                                sSamplingRateMap.put(key, true);
                                continue;
                            }
                        }
                        sSamplingRateMap.put(key, false);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets the value written as "language" by later calls. Calls made before this one send a null
     * language.
     */
    public static void setQnTrackUtilLanguageParam(String langString) {
        sLanguage = langString;
    }

    public static void initQnTrack(Application application, final String appVersion,
            final String ttid, final String appkey, final String appsecret) {
        // Registers the application with UT. The callbacks supply the app version, ttid as the
        // channel, and request signing from appkey and appsecret. They also fix the UT crash
        // handler off, UT logging off, no crash listener, and a non-Aliyun OS.
        UTAnalytics.getInstance().setAppApplicationInstance(application,
                new IUTApplication() {

                    @Override
                    public boolean isAliyunOsSystem() {
                        return false;
                    }

                    @Override
                    public IUTRequestAuthentication getUTRequestAuthInstance() {
                        return new UTBaseRequestAuthentication(appkey, appsecret);
                    }

                    @Override
                    public String getUTAppVersion() {
                        return appVersion;
                    }

                    @Override
                    public IUTCrashCaughtListner getUTCrashCraughtListener() {
                        return null;
                    }

                    @Override
                    public String getUTChannel() {
                        return ttid;
                    }

                    @Override
                    public boolean isUTCrashHandlerDisable() {
                        return true;
                    }

                    @Override
                    public boolean isUTLogEnable() {
                        return false;
                    }

                });
    }
}
