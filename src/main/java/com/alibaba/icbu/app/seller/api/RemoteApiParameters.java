/*
 * Builds the JSON request bodies for the app's remote calls. Each public method fills a string
 * HashMap with an "operationType" value that names the server operation, adds that call's
 * arguments, and wraps the map in an org.json JSONObject. The subscribe and unsubscribe methods
 * that take a site first call addAccountInfo, which reads tokens from the shared OAuthTokenStore;
 * when a token is missing they return null instead of a body. The stored application context is
 * used only to look up the channel number for recommended plugins. Each method builds a new map,
 * so calls do not depend on one another or on call order.
 */
package com.alibaba.icbu.app.seller.api;

import android.content.Context;

import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerMessageAccountManager;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造http请求时的json参数
 */

public class RemoteApiParameters {
    private final TelephoneInfoHelper telephoneInfoHelper;
    private Context context;

    /**
     * Keeps the application context rather than the given one, so holding this object does not
     * keep a passed-in Activity alive.
     */
    public RemoteApiParameters(Context context) {
        this.context = context.getApplicationContext();
        telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();
    }

    /**
     * All values go into a HashMap as strings, so key order in the resulting JSON is not fixed.
     * Install and uninstall differ only in their operationType.
     */
    public JSONObject installPluginParams(String pluginId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pluginId", pluginId);
        params.put("operationType", "installPlugin");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject uninstallPluginParams(String pluginId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pluginId", pluginId);
        params.put("operationType", "unInstallPlugin");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * The plugin list is sent as a single string value, exactly as given; it is not turned into a
     * JSON array.
     */
    public JSONObject checkPluginUpdateParams(String pluginList) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pluginUpdate", pluginList);
        params.put("operationType", "checkUpdate");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject getInstalledPluginListParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "synchCloudPlugins");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject sendGetPacMessageTableParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacDetailList");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * Returns null when addAccountInfo finds no master token or no token for the site, so callers
     * must check for null before sending.
     */
    public JSONObject sendSubscribePidParams(String id, int site) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pacId", id);
        // Account fields are added before operationType. They use different keys, so the order
        // does not change the result.
        if (!addAccountInfo(params, site)) {
            return null;
        }
        params.put("operationType", "subscribe");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject sendCancelSubscribePidParams(String pid, int site) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pacId", pid);
        if (!addAccountInfo(params, site)) {
            return null;
        }
        params.put("operationType", "unSubscribe");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * The channel number comes from the application context stored by the constructor.
     */
    public JSONObject getRecommendPluginParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        final String channelNo = AndroidUtil.getChannel(context);
        params.put("channelNo", channelNo);
        params.put("operationType", "getRecommendPlugins");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject getPacSettingParams(String pacId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pacId", pacId);
        params.put("operationType", "getPacDetail");
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * The base fields are wrapped first, and then the settings map is nested as a JSON object
     * under "setting". If that put throws, the body is still returned, only without "setting".
     */
    public JSONObject setPacSettingParams(String pacId, HashMap<String, String> mapParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "setPacSetting");
        params.put("pacId", pacId);
        JSONObject jsonObject = new JSONObject(params);
        JSONObject mapJsonObject = new JSONObject(mapParams);
        try {
            jsonObject.put("setting", mapJsonObject);
        } catch (JSONException ex) {
        }
        return jsonObject;
    }

    public JSONObject sendGetMyPacListParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getMyPacList");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject getBannerListParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getBannerList");
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * Numbers become decimal strings by concatenation; for example, pageSize 20 and currentPage 1
     * are sent as "20" and "1".
     */
    public JSONObject getBannerActivityListParams(int pageSize, int currentPage) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getBannerActivityList");
        params.put("pageSize", pageSize + "");
        params.put("currentPage", currentPage + "");
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject getAppSettingParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getAppSetting");
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    public JSONObject setAppSettingParams(String settings) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("settings", settings);
        params.put("operationType", "setAppSetting");
        return new JSONObject(params);
    }

    /**
     * The account check runs before the list is read, so a missing token returns null even when
     * pids is null. The array is stored as its string form: pids a and b give pacIds =
     * "[\"a\",\"b\"]", a string rather than a nested array, and an empty list gives "[]".
     */
    public JSONObject sendSubscribePidsParams(ArrayList<String> pids, int site) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!addAccountInfo(params, site)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String pid : pids) {
            jsonArray.put(pid);
        }
        params.put("pacIds", jsonArray.toString());
        params.put("operationType", "subscribe");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * Returns false when either the master token or the token for the site is missing. When the
     * site's token is the same object as the master token (compared by reference, not by content),
     * nothing is added. Otherwise aliId, token and the token's numeric type as "site" are taken
     * from the site's token. For example, a site whose token differs from the master token adds
     * three keys.
     */
    private boolean addAccountInfo(HashMap<String, String> params, int site) {
        OAuthToken masterToken = OAuthTokenStore.getInstance().getMasterToken();
        OAuthToken currentToken = OAuthTokenStore.getInstance().findTokenByType(site);
        if (masterToken == null || currentToken == null) {
            return false;
        } else {
            if (masterToken != currentToken) {
                params.put("aliId", currentToken.aliId);
                params.put("token", currentToken.accessToken);
                params.put("site", currentToken.type + "");
            }
            return true;
        }
    }

    public JSONObject sendGetMsgOverviewParams() {
        String lastGetTime = AliSellerMessageAccountManager.getInstance().getMessageDigestTime();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacViewList");
        // A blank stored digest time is sent as "0", so the first fetch asks for everything since
        // time zero.
        params.put("lastGetTime", StringUtil.isBlank(lastGetTime) ? ("" + 0) : (lastGetTime));

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * 初始化完成状态
     */
    public JSONObject initParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "init");

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject;
    }

    /**
     * 发送订阅通知
     */
    public JSONObject sendSubscribeInforAccountParams(String pacId, int site) {
        // Unlike sendSubscribePidParams, this does no token lookup; the site number is sent
        // directly as a string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "subscribe");
        params.put("site", String.valueOf(site));
        params.put("pacId", pacId);
        return new JSONObject(params);
    }

    /**
     * 发送取消订阅通知
     */
    public JSONObject sendUnsubscribeInforAccountParams(String pacId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "unSubscribe");
        params.put("pacId", pacId);
        return new JSONObject(params);
    }

    /**
     * 获取订阅号列表
     */
    public JSONObject getInforAccountDigest(String pacId, String lastGetTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacViewList");
        // lastGetTime is sent as given, with no blank-to-"0" substitution as in
        // sendGetMsgOverviewParams.
        params.put("lastGetTime", lastGetTime);
        params.put("pacType", "information");
        return new JSONObject(params);
    }

    /**
     * 获取详情列表
     */
    public JSONObject getInforAccountDetail(String pacId, String lastReadTime, boolean newOrOld) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacMsgDetailList");
        params.put("pacId", pacId);
        params.put("lastReadTime", lastReadTime);
        // A true flag asks for newer messages ("new") and a false flag asks for older ones
        // ("old"), both relative to lastReadTime.
        params.put("loadType", newOrOld ? "new" : "old");
        params.put("pacType", "information");
        return new JSONObject(params);
    }

    /**
     * 获取整个App的订阅号列表
     */
    public JSONObject getInformationAccountList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacDetailList");
        params.put("pacType", "information");
        return new JSONObject(params);
    }

    /**
     * 获取订阅号详情
     */
    public JSONObject getInformationAccountProfile(String pacId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getPacProfile");
        params.put("pacType", "information");
        params.put("pacId", pacId);
        return new JSONObject(params);
    }

    /**
     * 获取我的订阅号列表
     */
    public JSONObject getMyInformationAccountList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getMyPacList");
        params.put("pacType", "information");

        return new JSONObject(params);
    }

    /**
     * 获取红点
     */
    public JSONObject checkInformationNewMessage(String lastGetTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "getNewestPubMsg");
        params.put("pacType", "information");
        params.put("lastGetTime", lastGetTime);
        return new JSONObject(params);
    }

    /**
     * 消除某个号的红点
     */
    public JSONObject clearAccountMsgUnread(String pacId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operationType", "updatePubAccountMsgStatus");
        params.put("pacId", pacId);
        return new JSONObject(params);
    }
}
