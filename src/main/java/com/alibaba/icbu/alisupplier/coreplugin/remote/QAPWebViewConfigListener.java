/*
 * Copies the qap.config.webview remote config into per-account preferences. On load or change, the
 * config_value whose appkey matches this app is stored under the account's long nick, and delete
 * removes it. The three query methods reparse the stored JSON array on every call. Each scans for
 * entries whose appKey equals either the requested appKey or this app's APP_KEY, then reads
 * coreType, capacity or 1688login from them. Nothing is cached between calls.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.remote.RemoteConfigConstants;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

public class QAPWebViewConfigListener extends RemoteConfigConstants implements WormHoleConfigListener {
    private static final String sTAG = "QAPWebViewConfigListener";

    WormholeConfigManager mRemoteConfigManager;
    IAccountBehalf accountManager;
    ConfigManager configManager;

    public QAPWebViewConfigListener() {
        mRemoteConfigManager = WormholeConfigManager.getInstance();
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        configManager = ConfigManager.getInstance();
    }

    @Override
    public boolean isMyConfig(String name) {
        return TextUtils.equals(name, "qap.config.webview");
    }

    @Override
    public void onConfigLoaded(long btype) {
        onConfigChange(btype);
    }

    @Override
    public void onConfigChange(long btype) {
        String configValue = getConfigValue(mRemoteConfigManager.getWormHoleConfigByBiztype(
            btype, "qap.config.webview"));
        if (TextUtils.isEmpty(configValue)) {
            return;
        }
        // Without an account for this biz type there is no preference store to write to, so the
        // value is dropped.
        IAccount account = accountManager.getAccount(btype);
        if (account == null) {
            return;
        }
        PriviVel.account(account.getLongNick()).putString("qap.config.webview", configValue);
    }

    @Override
    public void onConfigDelete(long btype, JSONArray subJSONArray) {
        // A null or empty deletion list leaves the stored value in place.
        if (subJSONArray == null || subJSONArray.isEmpty()) {
            return;
        }

        IAccount account = accountManager.getAccount(btype);
        if (account != null) {
            PriviVel.account(account.getLongNick()).remove("qap.config.webview");
        }

    }

    /**
     * Returns config_value from the first entry whose appkey equals this app's APP_KEY, or empty
     * when the array is null or no entry matches.
     */
    private String getConfigValue(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (TextUtils.equals(jsonObject.getString("appkey"), configManager.getString("APP_KEY"))) {
                return jsonObject.getString("config_value");
            }
        }
        return "";
    }

    /**
     * @return 1:UC 2:System WebView, -1 if not configured
     */
    public int getWebViewType(String userID, String appKey) {

        // Read from preferences on every call, so a stored config change takes effect on the next
        // query.
        String configJson = PriviVel.account(userID).getString("qap.config.webview", "");
        if (TextUtils.isEmpty(configJson)) {
            return -1;
        }

        JSONArray jsonArray = JSONArray.parseArray(configJson);
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject tmp = jsonArray.getJSONObject(i);
            // The first entry matching either key decides. An app-wide entry early in the array
            // shadows a per-appKey entry further on. The field here is appKey, unlike appkey in
            // the wormhole entries.
            if (TextUtils.equals(tmp.getString("appKey"), appKey) ||
                TextUtils.equals(tmp.getString("appKey"), configManager.getString("APP_KEY"))) {

                // coreType UC gives 1 and SYS gives 2. Any other value, including a missing one,
                // returns -1 at once without looking at later entries.
                if (TextUtils.equals("UC", tmp.getString("coreType"))) {
                    return 1;
                } else if(TextUtils.equals("SYS", tmp.getString("coreType"))){
                    return 2;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * @return configured webView capacity, -1 if not configured
     */
    public int getWebViewCapacity(String userID, String appKey) {
        String configJson = PriviVel.account(userID).getString("qap.config.webview", "");
        if (TextUtils.isEmpty(configJson)) {
            return -1;
        }

        JSONArray jsonArray = JSONArray.parseArray(configJson);
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject tmp = jsonArray.getJSONObject(i);
            if (TextUtils.equals(tmp.getString("appKey"), appKey) ||
                TextUtils.equals(tmp.getString("appKey"), configManager.getString("APP_KEY"))) {
                // Unlike getWebViewType, a matching entry without capacity does not end the scan;
                // the loop moves on to later matching entries.
                if (tmp.containsKey("capacity")) {
                    // If capacity is present but null, getIntValue yields 0, not -1.
                    return tmp.getIntValue("capacity");
                }
            }
        }
        return -1;
    }

    /**
     * 1688登录是否常态化打开（配置项1688login）
     */
    public boolean get1688AlwaysLogin(String userID, String appKey) {
        String configJson = PriviVel.account(userID).getString("qap.config.webview", "");
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }

        JSONArray jsonArray = JSONArray.parseArray(configJson);
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject tmp = jsonArray.getJSONObject(i);
            if (TextUtils.equals(tmp.getString("appKey"), appKey) ||
                TextUtils.equals(tmp.getString("appKey"), configManager.getString("APP_KEY"))) {
                // As with capacity, the first matching entry that has the key decides. If the
                // value is null, getBooleanValue yields false.
                if (tmp.containsKey("1688login")) {
                    return tmp.getBooleanValue("1688login");
                }
            }
        }
        return false;
    }

}
