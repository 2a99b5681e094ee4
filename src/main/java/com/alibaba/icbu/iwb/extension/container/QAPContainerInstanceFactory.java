/*
 * Chooses the renderer for a page. Records of type 2 get a Weex container unless a downgrade check
 * says to fall back; everything else, including a missing record, gets a WebView container. The
 * check runs three sources in order: JS SDK compatibility, a global config looked up with the host
 * app key, and the app's own config from the push adapter. The first error code set wins, and the
 * outcome is reported through a tracking alarm. On downgrade the page value switches to the app's
 * URL and is written back into the fragment arguments. createDowngrade separately rewrites a
 * record into a WebView page, merging URL query parameters into the page params and tagging the
 * fallback URL with the error code.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.h5.WebViewContainerInstance;
import com.alibaba.icbu.iwb.extension.container.we.WeexContainerInstance;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * 创建容器
 */
public class QAPContainerInstanceFactory {
    /**
     * 可以根据 qapAppInfo 的信息生成不同的容器实例
     */
    public static AbstractQAPContainerInstance create(Fragment fragment, QAPAppPageRecord qAppPageRecord, IQAPRenderListener renderListener) {

        if (qAppPageRecord == null) {
            // The fragment must then have arguments, since the bundle is used without a null
            // check.
            Bundle bundle = fragment.getArguments();
            qAppPageRecord = bundle.getParcelable("qapAppPageRecord");
        }

        if (qAppPageRecord != null && qAppPageRecord.getQAPAppPage().getType() == 2) {
            //判断有没有容灾包
            if (qAppPageRecord.getQAPApp() != null) {
                // A non-null result means fall back; it is the BridgeResult payload passed on to
                // tracking.
                Object downObj = getDowngradePage(qAppPageRecord.getQAPApp());
                if (downObj != null){
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(qAppPageRecord.getQAPAppPageIntent().getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment),false,downObj);
                    // The app's web URL replaces the page value, and the record goes back into the
                    // arguments so a recreated fragment reads the updated value.
                    qAppPageRecord.getQAPAppPage().setValue(qAppPageRecord.getQAPApp().getUrl());
                    if (fragment.getArguments() != null) {
                        fragment.getArguments().putParcelable("qapAppPageRecord", qAppPageRecord);
                    }
                    return new WebViewContainerInstance(fragment, qAppPageRecord, renderListener);
                }
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(qAppPageRecord.getQAPAppPageIntent().getUuid(), IWB.getApplication().getString(R.string.circles_video_downgrade_judgment),true,"");
            }
            // A type-2 page without an app skips the downgrade check and always gets Weex.
            return new WeexContainerInstance(fragment, qAppPageRecord, renderListener);
        }
        return new WebViewContainerInstance(fragment, qAppPageRecord, renderListener);
    }

    /**
     * 获取降级页面
     */
    private static Object getDowngradePage(QAPApp qapApp) {
        // Tracking parameters only; they take no part in the decision.
        JSONObject downGradeParams = new JSONObject();

        // 头部埋点参数，和是否降级无关
        downGradeParams.put("clientVersion", QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
        String osVersion = Build.VERSION.RELEASE;
        String jssdkVersion = JSServiceManager.getVersion();
        String jsOverwriteVersion = JSServiceManager.getOverWriteVersion();

        downGradeParams.put("jssdkVersion", jssdkVersion);
        downGradeParams.put("systemVersion", osVersion);

        downGradeParams.put("qapAppVersion", qapApp.getVersionName());
        downGradeParams.put("appKey", qapApp.getAppKey());
        BridgeResult result = new BridgeResult();
        JSONObject data = new JSONObject();

        boolean downgradePage = false;

        try {
            // 最低版本兼容
            /**
             * 不满足兼容最低版本时， 走无线宝默认的降级
             */
            String minJSSDKVersion = qapApp.getJssdk();
            // Reading compareVersion(a, b) < 0 as a older than b, as versionMatch's comments use
            // it, this step applies only when the app has QAP JSON and the minimum SDK is older
            // than the overwrite version or the running SDK is older than the minimum.
            if (!TextUtils.isEmpty(qapApp.getQAPJson())
                    && (VersionUtils.compareVersion(minJSSDKVersion, jsOverwriteVersion) < 0
                    || VersionUtils.compareVersion(jssdkVersion, minJSSDKVersion) < 0)) {
                // Only the first three characters are compared: minimum "2.1.0" against running
                // "2.0.5" downgrades ("2.1" vs "2.0"), while "2.0.9" against "2.0.5" does not. A
                // null or shorter minimum also downgrades.
                if (minJSSDKVersion == null || minJSSDKVersion.length() < 3 || jssdkVersion.length() < 3
                        || !TextUtils.equals(minJSSDKVersion.substring(0, 3), jssdkVersion.substring(0, 3))) {
                    downgradePage = true;
                    result.setErrorCode("DOWNGRADE_JSSDK_OLD");
                    result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_clients_jssdk_version_is_too_old));
                    data.put("jssdk", jssdkVersion);
                    result.setData(data);
                }
            }
            /*
             * 全局配置降级
             */
            if (!downgradePage) {
                // The global config is consulted only when the SDK check did not already
                // downgrade.
                downgradePage = isDowngradeByQAP(qapApp, osVersion, minJSSDKVersion);
                if (downgradePage) {
                    result.setErrorCode("DOWNGRADE_JDY_CONFIG");
                    result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_global_configuration_downgrade));
                    result.setData(data);
                }
            }

            // 获取 isv 配置的降级
            downgradePage = getDowngradePage(qapApp, osVersion, minJSSDKVersion, downgradePage, result);
        } catch (Exception e) {
            // Any exception in the checks counts as a downgrade, with the exception message as
            // data.
            result.setErrorCode("DOWNGRADE_PARSE_QAPJSON");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_qapjson_parsing_failed));
            result.setData(e.getMessage());
            downgradePage = true;
        }
        // 埋点
        JSONObject track = new JSONObject();
        track .put("arg", downGradeParams);
        if (downgradePage) {
            // A downgrade from the app config's range pass sets no code, so it is labelled
            // DOWNGRADE_ISV_CONFIG here; earlier steps keep their own codes.
            if (TextUtils.isEmpty(result.getErrorCode())) {
                result.setErrorCode("DOWNGRADE_ISV_CONFIG");
                result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_isv_plugin_downgrade_configuration_downgrade));
            }
            track.put("isSuccess", false);
            track.put("errorCode", result.getErrorCode());
            track.put("errorMsg", result.getErrorMsg());

            IWBLogUtils.w(qapApp.getId(), "打开插件失败，降级模式！downgradeCode：" + result.getErrorCode());
        } else {
            result.setErrorCode("QAP_SUCCESS");
            result.setErrorMsg(IWB.getApplication().getString(R.string.qapdowngrade_config_no_need_to_downgrade));
            track.put("isSuccess", true);
            IWBLogUtils.d(qapApp.getId(), "非降级模式！");
        }

        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "openApp", track);

        // null tells create to render normally.
        return downgradePage ? result.getResult() : null;
    }

    /**
     * 根据提供的适配器进行降级配置获取
     */
    private static boolean getDowngradePage(QAPApp qapApp, String osVersion, String minJSSDKVersion, boolean downgradePage, BridgeResult result){
        // Without an app key or push adapter, the incoming decision is returned unchanged.
        if (!TextUtils.isEmpty(qapApp.getAppKey()) && QAPSDKManager.getInstance().getAppPushAdapter() != null) {
            JSONArray downgrades = QAPSDKManager.getInstance().getAppPushAdapter().getDowngradeInfo(qapApp);
            if (downgrades != null) {
                String appVersion = qapApp.getVersionName();
                // First pass is an exact version match: an entry {"downgrade": true,
                // "qapAppVersion": "1.2.0"} hits when the app version is "1.2.0".
                if (!downgradePage) {
                    int size = downgrades.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = downgrades.getJSONObject(i);
                        if (jsonObject.getBooleanValue("downgrade")
                                && jsonObject.containsKey("qapAppVersion")
                                && TextUtils.equals(appVersion, jsonObject.getString("qapAppVersion"))) {
                            downgradePage = true;
                            result.setErrorCode("DOWNGRADE_EXCEPTION");
                            result.setErrorMsg(jsonObject.getString("qapAppVersion"));
                            break;
                        }
                    }
                }

                // Second pass: an entry matches when all three ranges contain the current values,
                // and missing ranges match. It returns true if a downgrade is already set or the
                // entry's own flag is on.
                int downgradesLength = downgrades.size();
                for (int i = 0; i < downgradesLength; i++) {
                    JSONObject jsonObject = downgrades.getJSONObject(i);
                    boolean matchDowngrade = jsonObject.getBooleanValue("downgrade");
                    if (versionMatch(jsonObject.getJSONArray("sysVersion"), osVersion)
                            && versionMatch(jsonObject.getJSONArray("jssdkVersion"), minJSSDKVersion)
                            && versionMatch(jsonObject.getJSONArray("clientVersion"), QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion())
                            && (downgradePage || matchDowngrade)) {
                        return true;
                    }
                }
                return downgradePage;
            }
        }
        return downgradePage;
    }

    /**
     * 根据全局维护的降级配置
     */
    private static boolean isDowngradeByQAP(QAPApp qapApp, String osVersion, String minJSSDKVersion){
        /*
         * 全局配置降级
         */
        boolean downgradePage = false;
        boolean needJudge = false;
        // Looks up the app's space id paired with the host app key from the environment, not the
        // app's key, so this reads the global rule set.
        QAPApp appFindParam = new QAPApp();
        appFindParam.setSpaceId(qapApp.getSpaceId());
        appFindParam.setAppKey(QAPSDKManager.getInstance().getEnvironmentInfo().getAppKey());
        if (QAPSDKManager.getInstance().getAppPushAdapter() != null) {
            JSONArray downgrades = QAPSDKManager.getInstance().getAppPushAdapter().getDowngradeInfo(appFindParam);
            if (downgrades != null) {
                int size = downgrades.size();
                for (int i = 0; i < size; i++) {
                    if (!downgradePage) {
                        JSONObject jsonObject = downgrades.getJSONObject(i);
                        boolean flag = jsonObject.getBooleanValue("downgrade");
                        // Only entries flagged downgrade are checked, and the first whose three
                        // ranges all match returns true; otherwise the result stays false.
                        if (flag) {
                            needJudge = versionMatch(jsonObject.getJSONArray("sysVersion"), osVersion)
                                    && versionMatch(jsonObject.getJSONArray("jssdkVersion"), minJSSDKVersion)
                                    && versionMatch(jsonObject.getJSONArray("clientVersion"), QAPSDKManager.getInstance().getEnvironmentInfo().getAppVersion());
                            if (needJudge) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return downgradePage;
    }

    /**
     * Treats the array as an inclusive [min, max] range, so ["1.0", "2.0"] matches "1.5" but not
     * "2.1". A null array or one shorter than 2 matches anything, an empty bound leaves that side
     * open, and any exception counts as a match.
     */
    private static boolean versionMatch(JSONArray versionArr, String clientVersion){
        if(versionArr == null || versionArr.size() < 2){
            return true;
        }
        // An empty but non-null version matches; null goes on to the comparisons.
        if(clientVersion != null && TextUtils.isEmpty(clientVersion)){
            return true;
        }
        try {
            String prev = versionArr.getString(0); // 最低版本
            String next = versionArr.getString(1); // 最高版本
            if(TextUtils.isEmpty(prev)){
                return VersionUtils.compareVersion(next, clientVersion) >= 0; // 仅使用最高版本
            } else if(TextUtils.isEmpty(next)){
                return VersionUtils.compareVersion(clientVersion, prev) >= 0; // 仅使用最低版本
            } else {
                boolean ge = VersionUtils.compareVersion(clientVersion, prev) >= 0; // >=最低版本
                boolean le = VersionUtils.compareVersion(next, clientVersion) >= 0; // <=最高版本
                return ge && le;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The record, its intent and its page value must be non-null, since each is used without a
     * check.
     */
    public static AbstractQAPContainerInstance createDowngrade(Fragment fragment, QAPAppPageRecord qAppPageRecord, String errorCode, IQAPRenderListener renderListener) {
        JSONObject params = qAppPageRecord.getQAPAppPageIntent().getPageParams();
        Uri uri = Uri.parse(qAppPageRecord.getQAPAppPage().getValue());

        // Query parameters of the current page value are copied into the page params, overwriting
        // equal keys, only when params already exist.
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null && params != null) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, uri.getQueryParameter(key));
            }
        }

        if (params != null) {
            // Removed after the merge, so these keys are dropped even when they came from the URL
            // query.
            params.remove("_wx_tpl");
            params.remove("wh_weex");
        } else {
            params = new JSONObject();
        }

        if (qAppPageRecord.getQAPAppPage().getValue().startsWith("qap://")) {

            QAPApp qapApp = qAppPageRecord.getQAPApp();

            if (qapApp != null && !TextUtils.isEmpty(qapApp.getUrl())) {
                String value = qapApp.getUrl();
                value = addParam(value, "downgrade", errorCode);
                qAppPageRecord.getQAPAppPage().setValue(value);

                IWBLogUtilsExt.w(qAppPageRecord, "打开QAP降级页面:" + value);
            } else {
                qAppPageRecord.getQAPAppPage().setValue("");
                IWBLogUtilsExt.w(qAppPageRecord, "打开QAP降级页面:");
            }



        } else {
            String value = qAppPageRecord.getQAPAppPage().getNakedValue();
            qAppPageRecord.getQAPAppPage().setValue(value);
        }

        qAppPageRecord.getQAPAppPageIntent().setPageParams(params);
        return new WebViewContainerInstance(fragment, qAppPageRecord, renderListener);
    }

    /**
     * Only values starting with "http" (so https too) get the parameter; null and other schemes
     * come back unchanged.
     */
    public static String addParam(String value, String param, String v) {
        if (value != null && value.startsWith("http")) {
            Uri uri = Uri.parse(value);
            uri = uri.buildUpon().appendQueryParameter(param, v).build();
            return uri.toString();
        }
        return value;
    }

    private QAPContainerInstanceFactory() {
    }
}
