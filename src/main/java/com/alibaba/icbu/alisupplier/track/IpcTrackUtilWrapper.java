/*
 * Routes tracking, page-lifecycle and monitoring calls to one of two backends, chosen by the
 * process the app is running in. The public methods branch on isPluginProcess(). In the plugin
 * process they hand the call to IpcTrackUtil, or to IpcTrackCallbackIns for selfCheck. Elsewhere
 * they call QnTrackUtil or the UT/AppMonitor SDK directly. Several methods have no plugin-process
 * branch and do nothing there. The JSON-string methods (toUT, toUT2 and the realtime-debug
 * switches) pass the raw text along in the plugin process and parse it into a map only in the
 * local branch.
 */
package com.alibaba.icbu.alisupplier.track;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHybridHelper;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class IpcTrackUtilWrapper {

    /**
     * Reads the process flag from the core API's app context on every call; nothing is cached in
     * this class, so each wrapper call repeats this lookup.
     */
    public static boolean isPluginProcess() {
        return CoreApiImpl.getInstance().getAppContextImpl().isPluginProcess();
    }

    /**
     * Exposure has no plugin-process path: in that process the call is dropped rather than
     * forwarded.
     */
    public static void exposure(Activity activity, View view, String trackName, String controlName, Map<String, String> args) {
        if (!isPluginProcess()) {
            QnTrackUtil.exposure(activity, view, trackName, controlName, args);
        }
    }

    /**
     * Same arguments go to either backend; the plugin process uses IpcTrackUtil and every other
     * process uses QnTrackUtil.
     */
    public static void pageAppearDonotSkip(Fragment fragment) {
        if (isPluginProcess()) {
            IpcTrackUtil.pageAppearDonotSkip(fragment);
        } else {
            QnTrackUtil.pageAppearDonotSkip(fragment);
        }
    }

    public static void pageDisAppear(Fragment fragment) {
        if (isPluginProcess()) {
            IpcTrackUtil.pageDisAppear(fragment);
        } else {
            QnTrackUtil.pageDisAppear(fragment);

        }
    }

    public static void pageDisAppearForActivity(final Activity activity) {
        if (isPluginProcess()) {
            IpcTrackUtil.pageDisAppearForActivity(activity);
        } else {
            QnTrackUtil.pageDisAppearForActivity(activity);
        }
    }

    /**
     * Unlike clearSkipFragmentTracker below, which acts in both processes, skipping a fragment
     * takes effect only outside the plugin process.
     */
    public static void skipFragmentTracker(final Fragment fragment) {
        if (!isPluginProcess()) {
            QnTrackUtil.skipFragmentTracker(fragment);

        }

    }

    public static void clearSkipFragmentTracker(Fragment fragment) {

        if (isPluginProcess()) {
            IpcTrackUtil.clearSkipFragmentTracker(fragment);
        } else {

            QnTrackUtil.clearSkipFragmentTracker(fragment);

        }
    }

    public static void clearSkipActivityTracker(Activity activity) {

        if (isPluginProcess()) {
            IpcTrackUtil.clearSkipActivityTracker(activity);
        } else {
            QnTrackUtil.clearSkipActivityTracker(activity);
        }
    }

    /**
     * Two overloads follow, one taking the Activity and one only its name; both forward in the
     * plugin process.
     */
    public static void skipActivityTracker(Activity activity) {
        if (isPluginProcess()) {
            IpcTrackUtil.skipActivityTracker(activity);
        } else {
            QnTrackUtil.skipActivityTracker(activity);

        }
    }

    public static void skipActivityTracker(String activityName) {
        if (isPluginProcess()) {
            IpcTrackUtil.skipActivityTracker(activityName);
        } else {
            QnTrackUtil.skipActivityTracker(activityName);
        }
    }

    /**
     * trackSimplePage, enableLog and setSampling below are local-only; in the plugin process they
     * have no effect.
     */
    public static void trackSimplePage(Activity activity, String trackName,
            String pageProperties) {

        if (!isPluginProcess()) {
            QnTrackUtil.trackSimplePage(activity, trackName, pageProperties);

        }
    }

    public static void enableLog(boolean enable) {
        if (!isPluginProcess()) {
            QnTrackUtil.enableLog(enable);

        }
    }

    /**
     * 设置是否开启采样
     */
    public static void setSampling(int sampling) {
        // The sampling value is passed through unchanged; its range is whatever QnTrackUtil
        // accepts.
        if (!isPluginProcess()) {
            QnTrackUtil.setSampling(sampling);
        }
    }

    /**
     * Each commitCustomUTEvent overload passes its arguments untouched, so their meaning is set by
     * the chosen backend, not here.
     */
    public static void commitCustomUTEvent(String eventName, int eventId,
            String arg1, String arg2, String arg3, Map<String, String> args) {
        if (isPluginProcess()) {
            IpcTrackUtil.commitCustomUTEvent(eventName, eventId, arg1, arg2, arg3, args);
        } else {
            QnTrackUtil.commitCustomUTEvent(eventName, eventId, arg1, arg2, arg3, args);
        }
    }

    /**
     * Positional variant with five loose string arguments instead of a map; it still forwards in
     * the plugin process.
     */
    @Deprecated
    public static void commitCustomUTEvent(String buttonName, int type, String arg1, String arg2, String arg3, String arg4, String arg5) {
        if (isPluginProcess()) {
            IpcTrackUtil.commitCustomUTEvent(buttonName, type, arg1, arg2, arg3, arg4, arg5);
        } else {
            QnTrackUtil.commitCustomUTEvent(buttonName, type, arg1, arg2, arg3, arg4, arg5);
        }
    }

    public static void commitCustomUTEvent(String eventID, String page,
            long durationMillis, Map<String, String> args) {

        if (isPluginProcess()) {
            IpcTrackUtil.commitCustomUTEvent(eventID, page, durationMillis, args);
        } else {
            QnTrackUtil.commitCustomUTEvent(eventID, page, durationMillis, args);
        }
    }

    /**
     * User registration and account updates are recorded only outside the plugin process.
     */
    public static void userRegister(String followArg) {
        if (!isPluginProcess()) {
            QnTrackUtil.userRegister(followArg);
        }
    }

    public static void updateUserAccount(String nickName, String loginType) {

        if (!isPluginProcess()) {
            QnTrackUtil.updateUserAccount(nickName, loginType);
        }
    }


    /**
     * Three updatePageName overloads target an Activity, a Fragment, or both together; each
     * forwards in the plugin process.
     */
    public static void updatePageName(Activity activity, String pageName, String pageProperties) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageName(activity, pageName, pageProperties);
        } else {
            QnTrackUtil.updatePageName(activity, pageName, pageProperties);
        }

    }


    public static void updatePageName(Fragment fragment, String pageName, String pageProperties) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageName(fragment, pageName, pageProperties);
        } else {
            QnTrackUtil.updatePageName(fragment, pageName, pageProperties);
        }

    }


    public static void updatePageName(Activity activity, Fragment fragment, String pageName, String pageProperties) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageName(activity, fragment, pageName, pageProperties);
        } else {
            QnTrackUtil.updatePageName(activity, fragment, pageName, pageProperties);
        }

    }


    /**
     * The Activity overload of updatePageUrl is local-only, while the Fragment overload below also
     * forwards in the plugin process.
     */
    public static void updatePageUrl(Activity activity, Uri uri) {
        if (!isPluginProcess()) {
            QnTrackUtil.updatePageUrl(activity, uri);

        }
    }

    public static void updatePageUrl(Fragment fragment, Uri uri) {

        if (isPluginProcess()) {

            IpcTrackUtil.updatePageUrl(fragment, uri);
        } else {
            QnTrackUtil.updatePageUrl(fragment, uri);
        }
    }

    /**
     * Page properties are applied by the backend to the given Activity, Fragment, or the pair; no
     * merging happens here.
     */
    public static void updatePageProperties(Activity activity,
            Map<String, String> args) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageProperties(activity, args);
        } else {
            QnTrackUtil.updatePageProperties(activity, args);
        }

    }

    public static void updatePageProperties(Fragment fragment,
            Map<String, String> args) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageProperties(fragment, args);
        } else {
            QnTrackUtil.updatePageProperties(fragment, args);
        }

    }

    public static void updatePageProperties(Activity activity, Fragment fragment,
            Map<String, String> args) {

        if (isPluginProcess()) {
            IpcTrackUtil.updatePageProperties(activity, fragment, args);
        } else {
            QnTrackUtil.updatePageProperties(activity, fragment, args);
        }

    }

    /**
     * Click events take the page name as a plain string rather than an Activity, so they can be
     * sent without a live screen object.
     */
    public static void ctrlClick(String activityName, String controlName, String args) {

        if (isPluginProcess()) {
            IpcTrackUtil.ctrlClick(activityName, controlName, args);
        } else {
            QnTrackUtil.ctrlClick(activityName, controlName, args);
        }

    }

    /**
     * The name/value varargs arrive here as an array and are passed on as that array, without
     * pairing or checks.
     */
    public static void ctrlClickWithParamMap(String activityName, String controlName,
            String args, String... nvPair) {

        if (isPluginProcess()) {
            IpcTrackUtil.ctrlClickWithParamMap(activityName, controlName, args, nvPair);

        } else {
            QnTrackUtil.ctrlClickWithParamMap(activityName, controlName, args, nvPair);

        }
    }


    public static void ctrlClickWithParam(String activityName, String controlName,
            String args, Map<String, String> properties) {

        if (isPluginProcess()) {
            IpcTrackUtil.ctrlClickWithParam(activityName, controlName, args, properties);
        } else {
            QnTrackUtil.ctrlClickWithParam(activityName, controlName, args, properties);
        }
    }

    public static void ctrlClick(String activityName, String controlName, String args,
            Map<String, String> properties) {
        if (isPluginProcess()) {
            IpcTrackUtil.ctrlClick(activityName, controlName, args, properties);
        } else {
            QnTrackUtil.ctrlClick(activityName, controlName, args, properties);
        }
    }

    /**
     * Properties for the next page are set only locally; a plugin-process caller cannot stage them
     * through this method.
     */
    public static void updateNextPageProperties(Map<String, String> args) {
        if (!isPluginProcess()) {
            QnTrackUtil.updateNextPageProperties(args);
        }
    }

    /**
     * The local branch bypasses QnTrackUtil and sends the map straight to the UT default tracker.
     */
    public static void send(Map<String, String> utMap) {

        if (isPluginProcess()) {
            IpcTrackUtil.send(utMap);
        } else {
            UTAnalytics.getInstance().getDefaultTracker().send(utMap);

        }

    }


    /**
     * In the plugin process the raw JSON text is sent with the toUT API tag. Locally it is parsed
     * with transStringToMap and handed to UTHybridHelper.h5UT with the context.
     */
    public static final void toUT(Context context, final String map) {

        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.toUT, map);

        } else {

            // A null context skips the event completely; the string is not parsed.
            if (context != null) {
                final Map<String, String> mapRet = transStringToMap(map);
                // transStringToMap returns a map even after a parse error, so an empty or partial
                // map can reach h5UT here.
                if (mapRet != null) {
                    UTHybridHelper.getInstance().h5UT(mapRet, context);
                }

            }

        }

    }

    /**
     * Mirrors toUT but uses the toUT2 API tag and UTHybridHelper.h5UT2.
     */
    public static final void toUT2(Context context, final String map) {

        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.toUT2, map);

        } else {

            if (context != null) {
                final Map<String, String> mapRet = transStringToMap(map);
                if (mapRet != null) {
                    UTHybridHelper.getInstance().h5UT2(mapRet, context);
                }

            }

        }

    }

    /**
     * Turns a flat JSON object string into a String map using org.json; entries with an empty key
     * or empty string value are dropped.
     */
    public static Map<String, String> transStringToMap(final String mapStr) {

        Map<String, String> map = null;
        try {
            // The map exists before parsing starts. A JSONException therefore returns the entries
            // added so far (none if the text is malformed) instead of null.
            map = new HashMap<String, String>();
            org.json.JSONObject mainObject = new org.json.JSONObject(mapStr);

            Iterator keys = mainObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // For example, {"a":"1","":"2","b":""} keeps only a=1, because the second key and
                // the third value are empty.
                if (StringUtils.isEmpty(key)) {
                    continue;
                }

                String value = mainObject.getString(key);
                if (StringUtils.isEmpty(value)) {
                    continue;
                }

                map.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * 注册性能监控
     *
     * @param module           一级模块
     * @param monitorPointName 二级模块
     * @param dimensionSet     维度的key
     * @param measureSet       指标的key
     */
    public static void register(String module, String monitorPointName, QNTrackMeasure measureSet, QNTrackDimension dimensionSet) {
        // Registers a monitor point under the given module with one measure and one dimension;
        // three more register overloads below accept measure lists or dimension sets.
        if (isPluginProcess()) {
            IpcTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);
        } else {
            QnTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);
        }
    }

    /**
     * Counter and destroy calls for AppMonitor run only outside the plugin process.
     */
    public static void counterTrack(String module, String monitorPoint, String dimensionValue, double value) {
        if (!isPluginProcess()) {
            QnTrackUtil.counterTrack(module, monitorPoint, dimensionValue, value);
        }
    }


    public static void appMonitorDestroy() {
        if (!isPluginProcess()) {
            QnTrackUtil.appMonitorDestroy();
        }
    }

    /**
     * 警报 失败信息统计
     *
     * @param module       模块
     * @param monitorPoint
     * @param errorCode
     * @param errorMessage
     * @param sampleValue
     */
    public static void alermFail(String module, String monitorPoint, String errorCode,
            String errorMessage, String sampleValue) {
        // Failure alarms forward in both processes; this overload also carries a sample value
        // alongside the error code and message.
        if (isPluginProcess()) {
            IpcTrackUtil.alermFail(module, monitorPoint, errorCode, errorMessage, sampleValue);
        } else {
            QnTrackUtil.alermFail(module, monitorPoint, errorCode, errorMessage, sampleValue);
        }
    }

    /**
     * 警报 失败信息统计
     *
     * @param module
     * @param monitorPoint
     * @param errorCode
     * @param errorMessage
     */
    public static void alermFail(String module, String monitorPoint, String errorCode,
            String errorMessage) {
        // Same failure alarm without a sample value.
        if (isPluginProcess()) {
            IpcTrackUtil.alermFail(module, monitorPoint, errorCode, errorMessage);
        } else {
            QnTrackUtil.alermFail(module, monitorPoint, errorCode, errorMessage);
        }
    }

    /**
     * 警报 成功信息统计
     *
     * @param module
     * @param monitorPoint
     * @param sampleVale
     */
    public static void alermSuccess(String module, String monitorPoint, String sampleVale) {
        // Success alarms forward in both processes, with or without a sample value.
        if (isPluginProcess()) {
            IpcTrackUtil.alermSuccess(module, monitorPoint, sampleVale);
        } else {
            QnTrackUtil.alermSuccess(module, monitorPoint, sampleVale);
        }
    }

    public static void alermSuccess(String module, String monitorPoint) {
        if (isPluginProcess()) {
            IpcTrackUtil.alermSuccess(module, monitorPoint);
        } else {
            QnTrackUtil.alermSuccess(module, monitorPoint);
        }
    }

    /**
     * The single-value performance commit and the module-less counterTrack below are local-only,
     * unlike the multi-measure commit further down.
     */
    public static void perfermanceTrackCommit(String module, String monitorPointName,
            double value) {
        if (!isPluginProcess()) {
            QnTrackUtil.perfermanceTrackCommit(module, monitorPointName, value);

        }
    }

    public static void counterTrack(String monitorPoint, String dimensionValue, double value) {

        if (!isPluginProcess()) {
            QnTrackUtil.counterTrack(monitorPoint, dimensionValue, value);
        }

    }

    /**
     * 多指标监控
     * @param module
     * @param monitorPoint
     * @param dimensionSet
     * @param measureSet
     */
    public static void perfermanceTrackCommit(String module, String monitorPoint,
            Map<String, String> dimensionSet, Map<String, Double> measureSet) {

        // Dimension values and numeric measures travel as two separate maps, and both backends
        // receive them as given.
        if (isPluginProcess()) {
            IpcTrackUtil.perfermanceTrackCommit(module, monitorPoint, dimensionSet, measureSet);
        } else {
            QnTrackUtil.perfermanceTrackCommit(module, monitorPoint, dimensionSet, measureSet);
        }

    }

    /**
     * An empty string returns here, before the process check, so neither process receives it.
     */
    public static void turnOnUTRealtimeDebug(String map) {
        if (StringUtils.isEmpty(map)) {
            return;
        }
        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.turnOnUTRealtimeDebug, map);
        } else {
            try {
                // fastjson parses the text; malformed JSON throws a JSONException that the catch
                // below absorbs, so debug mode stays off.
                JSONObject jsonObject = JSON.parseObject(map);
                Set<String> keys = jsonObject.keySet();
                Map<String, String> tempMap = new HashMap<>();
                // An empty object such as {} yields no keys, so realtime debug is not switched on.
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        // Values are stringified with toString; for {"k":"v","n":1} the map
                        // becomes k=v and n=1.
                        tempMap.put(key, jsonObject.get(key).toString());
                    }
                    UTTeamWork.getInstance().turnOnRealTimeDebug(tempMap);
                }
            } catch (com.alibaba.fastjson.JSONException jsonException) {
            }
        }

    }

    /**
     * The plugin process sends an empty string as payload, since turning off needs no arguments.
     */
    public static void turnOffUTRealtimeDebug() {
        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.turnOffUTRealtimeDebug, "");
        } else {
            try {
                UTTeamWork.getInstance().turnOffRealTimeDebug();
            } catch (com.alibaba.fastjson.JSONException jsonException) {
            }
        }
    }

    /**
     * Unlike turnOnUTRealtimeDebug, emptiness is checked only in the local branch, so the plugin
     * process forwards even an empty string.
     */
    public static void turnOnAppMonitorRealtimeDebug(String map) {

        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.turnOnAppMonitorRealtimeDebug, map);
        } else {
            if (StringUtils.isNotEmpty(map)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(map);
                    Set<String> keys = jsonObject.keySet();
                    Map<String, String> tempMap = new HashMap<>();
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            tempMap.put(key, jsonObject.get(key).toString());
                        }
                        AppMonitor.turnOnRealTimeDebug(tempMap);
                    }
                } catch (com.alibaba.fastjson.JSONException jsonException) {
                }
            }
        }
    }

    public static void turnOffAppMonitorRealtimeDebug() {
        if (isPluginProcess()) {
            IpcTrackUtil.sendTrackData(Track.TrackApi.turnOffAppMonitorRealtimeDebug, "");
        } else {
            try {
                AppMonitor.turnOffRealTimeDebug();
            } catch (com.alibaba.fastjson.JSONException jsonException) {
            }
        }
    }

    /**
     * List overload for registering several measures against one dimension.
     */
    public static void register(String module, String monitorPointName, List<QNTrackMeasure> measureSet,
            QNTrackDimension dimensionSet) {
        if (isPluginProcess()) {
            IpcTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);

        } else {
            QnTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);

        }
    }

    /**
     * Overload taking a full dimension set with a single measure.
     */
    public static void register(String module, String monitorPointName, QNTrackMeasure measureSet,
            QNTrackDimensionSet dimensionSet) {

        if (isPluginProcess()) {
            IpcTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);
        } else {
            QnTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);
        }
    }

    /**
     * Overload taking both a measure list and a dimension set.
     */
    public static void register(String module, String monitorPointName, List<QNTrackMeasure> measureSet,
            QNTrackDimensionSet dimensionSet) {
        if (isPluginProcess()) {
            IpcTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);
        } else {
            QnTrackUtil.register(module, monitorPointName, measureSet, dimensionSet);

        }
    }

    /**
     * Self-check runs only in the plugin process, through IpcTrackCallbackIns, and delivers its
     * result to the callback. An empty index, or any other process, returns without calling the
     * callback.
     */
    public static final void selfCheck(String selfCheckIndex, IpcTrackCallbackIns.Callback callback) {
        if (StringUtils.isEmpty(selfCheckIndex)) {
            return;
        }
        if (isPluginProcess()) {
            IpcTrackCallbackIns.getInstance().selfCheck(selfCheckIndex, callback);

        }
    }

    /**
     * Returns nothing, so any map produced stays inside the backend.
     */
    public static void convertToMap(String content) {
        if (isPluginProcess()) {
            IpcTrackUtil.convertToMap(content);

        } else {
            QnTrackUtil.convertToMap(content);

        }
    }

    /**
     * The language parameter is set only in the local process.
     */
    public static void setQnTrackUtilLanguageParam(String content) {

        if (!isPluginProcess()) {
            QnTrackUtil.setQnTrackUtilLanguageParam(content);
        }
    }

}
