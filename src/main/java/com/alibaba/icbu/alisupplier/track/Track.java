/*
 * Receives tracking requests as Bundles over an IPC server and replays them against the UT
 * analytics tracker, the hybrid UT helper, AppMonitor and the UT real-time debug switch.
 * dispatchApi reads an integer under "t_api" and maps it to a TrackApi constant by ordinal. It
 * then hands the Bundle to one handler, which usually unpacks a String array under "param" or a
 * serialized map under a handler-specific key. The Server seen on the first dispatch is kept
 * softly so selfCheck can send its result back to the requester. Exposure refresh, exposure
 * tagging and TPK item registration are public methods called directly, not through dispatch.
 */
package com.alibaba.icbu.alisupplier.track;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.analytics.core.config.UTTPKBiz;
import com.alibaba.analytics.core.config.UTTPKItem;
import com.alibaba.com.fastipc.server.Server;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.daldafen.common.track.QnTrackUpdateUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHybridHelper;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;
import com.ut.mini.internal.UTTeamWork;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Track {
    public enum TrackApi {
        skipPage,
        pageDisAppear,
        pageAppearDonotSkip,
        updatePageUrl,
        getPagePropertiesAndUpdate,
        updatePage,
        pageAppear,
        send,
        updateNextPageUtparam,
        updatePageUtparam,
        toUT,
        toUT2,
        selfCheck,
        /**
         * 调出日志实时输出对话框
         */
        turnOnUTRealtimeDebug,
        /**
         * 关闭日志实时输出
         */
        turnOffUTRealtimeDebug,
        /**
         * 开启实时交易日志开关
         */
        turnOnAppMonitorRealtimeDebug,
        /**
         * 关闭实时交易日志开关
         */
        turnOffAppMonitorRealtimeDebug;

        /**
         * Cached once because values() returns a fresh array copy on each call.
         */
        private static final TrackApi[] myEnumValues = TrackApi.values();

        /**
         * The wire value is the constant's ordinal, so the declaration order above is the protocol
         * and reordering constants changes what senders' numbers mean. With 17 constants, 0 gives
         * skipPage, 16 gives turnOffAppMonitorRealtimeDebug, and 17 or -1 gives null.
         */
        public static TrackApi fromInt(int i) {
            return i < 0 || i >= myEnumValues.length ? null : myEnumValues[i];
        }
    }

    /**
     * Filled only on the first dispatch; later dispatches keep the first Server even if another is
     * passed. Being soft, it may be cleared, so users must check get() for null.
     */
    SoftReference<Server> mServerRef = null;

    public static final String API_PATAM = "param";

    public static final String API_NAME = "t_api";

    /**
     * Entry point for every IPC tracking call; unknown or missing api numbers are silently
     * ignored.
     */
    public void dispatchApi(Server context, Bundle data) {
        if (data == null) {
            return;
        }

        if (mServerRef == null) {
            mServerRef = new SoftReference<Server>(context);
        }

        // A Bundle without "t_api" yields -1, which fromInt turns into null and the request is
        // dropped.
        int apiNum = data.getInt(API_NAME, -1);
        TrackApi api = TrackApi.fromInt(apiNum);

        if (api == null) {
            return;
        }

        switch (api) {
            case getPagePropertiesAndUpdate:
                getPagePropertiesAndUpdate(data);
                break;
            case pageAppear:
                pageAppear(data);
                break;
            case pageAppearDonotSkip:
                pageAppearDonotSkip(data);
                break;
            case pageDisAppear:
                pageDisAppear(data);
                break;
            case selfCheck:
                selfCheck(data);
                break;
            case send:
                send(data);
                break;
            case skipPage:
                skipPage(data);
                break;
            case toUT:
                toUT(data);
                break;
            case toUT2:
                toUT2(data);
                break;
            case updateNextPageUtparam:
                updateNextPageUtparam(data);
                break;
            case updatePage:
                updatePage(data);
                break;
            case updatePageUrl:
                updatePageUrl(data);
                break;
            case updatePageUtparam:
                updatePageUtparam(data);
                break;
            case turnOnUTRealtimeDebug:
                turnOnUTRealtimeDebug(data);
                break;
            case turnOffUTRealtimeDebug:
                turnOffUTRealtimeDebug(data);
                break;
            case turnOnAppMonitorRealtimeDebug:
                turnOnAppMonitorRealtimeDebug(data);
                break;
            case turnOffAppMonitorRealtimeDebug:
                turnOffAppMonitorRealtimeDebug(data);
                break;
        }
    }

    /**
     * Uses the current account's user id, or 0 when no account is logged in, as the key for
     * QnTrackUpdateUtil to add module-specific update parameters into outMap.
     */
    private static void getUpdateMap(String moduleName, Map<String, String> outMap) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        QnTrackUpdateUtil.getUpdateParams(String.valueOf(account == null ? 0L : account.getUserId().longValue()), moduleName,
                outMap);
    }

    /**
     * Expects "param" as [pageName, moduleName] plus a serialized map under "hashmap". Fewer than
     * two params makes the call a no-op.
     */
    public void getPagePropertiesAndUpdate(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length >= 2) {
            String pageName = params[0];
            String moudleName = params[1];
            Map<String, String> defaultMap = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageName);
            if (defaultMap == null) {
                defaultMap = new HashMap<String, String>();
            }
            // Keys already set on the page are overwritten with "" instead of removed, so the
            // later updatePageProperties blanks them unless a new value is supplied. Replacing
            // values of existing keys does not change the map's structure, so this loop can write
            // during iteration.
            for (String key : defaultMap.keySet()) {
                defaultMap.put(key, "");
            }
            // Merge order decides precedence: blanks, then the caller's map, then the module
            // update parameters from getUpdateMap, each overriding the one before.
            defaultMap.putAll((HashMap<String, String>) data.getSerializable("hashmap"));
            getUpdateMap(moudleName, defaultMap);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, defaultMap);
            // Chains spm: if this page ends up with spm-cnt "a.b.c.d", the next page is given
            // spm-url "a.b.c.d".
            String spmCnt = defaultMap.get("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                Map<String, String> next = new HashMap<String, String>();
                next.put("spm-url", spmCnt);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(next);
            }
        }
    }

    public void pageAppear(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
    }

    /**
     * "param" is [pageName, pageUrl]; fewer than two entries means nothing is sent.
     */
    public void pageAppearDonotSkip(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length >= 2) {
            String pageName = params[0];
            String pageUrl = params[1];
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageName, pageUrl);
        }
    }

    public void pageDisAppear(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length > 0) {
            String pageName = params[0];
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
        }
    }

    public void refreshExposureData() {
        TrackerFrameLayout.refreshExposureData();
    }

    /**
     * Needs a JSON string in "param"[0] with a "utap_sample" field and a non-negative request id
     * under "id". The self-check text is posted back tagged with the UTTrack api index and the
     * same id, so the caller can pair reply with request. No reply is sent when the Server
     * reference is gone, and a RemoteException on send is only logged.
     */
    public void selfCheck(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params == null || params.length < 1) {
            return;
        }
        int id = data.getInt("id", -1);
        if (id < 0) {
            return;
        }
        String json = params[0];
        JSONObject jsonObject = JSON.parseObject(json);
        String utapSample = jsonObject.get("utap_sample").toString();
        String selfCheckInfo = UTAnalytics.getInstance().selfCheck(utapSample);
        if (mServerRef != null && mServerRef.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("api", Constans.API.UTTrack.getIndex());
            bundle.putInt("id", id);
            bundle.putString("data", selfCheckInfo);
            try {
                mServerRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("sTAG", "" + e.getMessage(), e);
            }
        }
    }

    /**
     * The event is a serialized String-to-String map under "map", passed whole to the default
     * tracker.
     */
    public void send(Bundle data) {
        if (data == null || !data.containsKey("map")) {
            return;
        }
        HashMap<String, String> map = (HashMap<String, String>) data.getSerializable("map");
        if (map != null) {
            UTAnalytics.getInstance().getDefaultTracker().send(map);
        }
    }

    public void skipPage(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length > 0) {
            String pageName = params[0];
            UTAnalytics.getInstance().getDefaultTracker().skipPage(pageName);
        }
    }

    /**
     * "param"[0] is a string that IpcTrackUtilWrapper turns into a map for the hybrid h5UT path.
     * The request is dropped if there is no application context or the string does not parse.
     */
    public void toUT(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params == null || params.length < 1) {
            return;
        }
        Context context = CoreApiImpl.getInstance().getContext();
        if (context == null) {
            return;
        }
        String params1 = params[0];
        Map<String, String> parsedMap = IpcTrackUtilWrapper.transStringToMap(params1);
        if (parsedMap != null) {
            UTHybridHelper.getInstance().h5UT(parsedMap, context);
        }
    }

    /**
     * Same input handling as toUT, but forwarded to h5UT2.
     */
    public void toUT2(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params == null || params.length < 1) {
            return;
        }
        Context context = CoreApiImpl.getInstance().getContext();
        if (context == null) {
            return;
        }
        String params1 = params[0];
        Map<String, String> parsedMap = IpcTrackUtilWrapper.transStringToMap(params1);
        if (parsedMap != null) {
            UTHybridHelper.getInstance().h5UT2(parsedMap, context);
        }
    }

    /**
     * "param"[0] must be a JSON object. Each value is turned into a string with toString() to
     * build the flat map AppMonitor expects. An empty object turns nothing on, and malformed JSON
     * is swallowed.
     */
    public void turnOnAppMonitorRealtimeDebug(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params == null || params.length < 1) {
            return;
        }

        if (StringUtils.isEmpty(params[0])) {
            return;
        }
        if (StringUtils.isNotEmpty(params[0])) {
            try {
                JSONObject requestJson = JSON.parseObject(params[0]);
                Set<String> set = requestJson.keySet();
                Map<String, String> parsedMap = new HashMap<String, String>();
                if (set != null && set.size() > 0) {
                    for (String key : set) {
                        parsedMap.put(key, requestJson.get(key).toString());
                    }
                    AppMonitor.turnOnRealTimeDebug(parsedMap);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Takes no parameters from the Bundle; the argument exists only to fit the dispatch signature.
     */
    public void turnOffAppMonitorRealtimeDebug(Bundle data) {
        try {
            AppMonitor.turnOffRealTimeDebug();
        } catch (JSONException e) {
        }
    }

    /**
     * Same JSON-to-string-map conversion as the AppMonitor variant, sent to UTTeamWork. An empty
     * object or malformed JSON leaves debug state unchanged.
     */
    public void turnOnUTRealtimeDebug(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params == null || params.length < 1) {
            return;
        }

        if (StringUtils.isEmpty(params[0])) {
            return;
        }
        try {
            JSONObject requestJson = JSON.parseObject(params[0]);
            Set<String> set = requestJson.keySet();
            Map<String, String> parsedMap = new HashMap<String, String>();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    parsedMap.put(key, requestJson.get(key).toString());
                }
                UTTeamWork.getInstance().turnOnRealTimeDebug(parsedMap);
            }
        } catch (JSONException e) {
        }
    }

    public void turnOffUTRealtimeDebug(Bundle data) {
        try {
            UTTeamWork.getInstance().turnOffRealTimeDebug();
        } catch (JSONException e) {
        }
    }

    /**
     * "param"[0] is passed as-is as the utparam for the next page.
     */
    public void updateNextPageUtparam(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length >= 1) {
            String curr = params[0];
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(curr);
        }
    }

    /**
     * Uses the "page" string as the page identifier. "PageName", "PageProperties" and
     * "NextPageProperties" are each optional and applied independently in that order, so one
     * Bundle can rename a page and update both property sets.
     */
    public void updatePage(Bundle data) {
        if (data == null) {
            return;
        }
        String page = data.getString("page");
        if (data.containsKey("PageName")) {
            String pagename = data.getString("PageName");
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pagename);
        }
        if (data.containsKey("PageProperties")) {
            HashMap<String, String> map = (HashMap<String, String>) data.getSerializable("PageProperties");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, map);
        }
        if (data.containsKey("NextPageProperties")) {
            HashMap<String, String> map = (HashMap<String, String>) data.getSerializable("NextPageProperties");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
        }
    }

    /**
     * "param" is [pageName, url]; the url string is parsed into a Uri before it is handed to the
     * tracker.
     */
    public void updatePageUrl(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length >= 2) {
            String pageName = params[0];
            Uri pageUpi = Uri.parse(params[1]);
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageName, pageUpi);
        }
    }

    /**
     * "param" is [pageName, utparamValue].
     */
    public void updatePageUtparam(Bundle data) {
        String[] params = data.getStringArray(API_PATAM);
        if (params != null && params.length >= 2) {
            String pageName = params[0];
            String ifrValue = params[1];
            UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(pageName, ifrValue);
        }
    }

    public void refreshExposureData(String pageName) {
        TrackerFrameLayout.refreshExposureData(pageName);
    }

    /**
     * Null items are ignored rather than passed to UTTPKBiz.
     */
    public void addTPKItem(UTTPKItem item) {
        if (item != null) {
            UTTPKBiz.getInstance().addTPKItem(item);
        }
    }

    public void refreshExposureDataByViewId(String pageName, String viewId) {
        TrackerFrameLayout.refreshExposureDataByViewId(pageName, viewId);
    }

    public void setExposureTag(View view, String pageName, String key, Map<String, String> args) {
        ExposureUtils.setExposure(view, pageName, key, args);
    }
}
