/*
 * Syncs plugin data from the "plugin" remote config. The cached path, onConfigUpdate, re-requests
 * the protocol tree and plugin packages for a user, skipping a repeat of the same user and
 * contents via the static marker, and stores the version per account. The push path,
 * handleRemoteConfig, applies one plugin's JSON to the Plugin table for the given user, or for
 * each cached online account when the user id is 0, upserting by app key and user id and resetting
 * the IM plugin cache. Versions are kept per account, and only the foreground account's run hands
 * the config to RemoteConfigManager.
 */
package com.taobao.daldafen.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigUpdateListener extends AbsConfigListener {
    private static final String sTAG = "PluginConfigUpdateListener";
    private RemoteConfigManager mRemoteConfigManager = RemoteConfigManager.getInstance();
    private DBProvider mDBProvider = DBManager.getDBProvider();
    private AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * Static, so it is shared by all instances and accounts. It holds the user id and contents
     * string that last triggered a refresh, so the same string for a second user still refreshes.
     */
    private static String updateTime = "";

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject contentsObj = mRemoteConfigManager.getConfigByBiztype("plugin");

        // The three-argument check includes the user id, matching the per-account version stored
        // below.
        if (needRefreshConfig("plugin", contentsObj, userId)) {
            refreshPluginData(userId, contentsObj.optString("contents"));
            PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("plugin"), contentsObj.optString("version"));

        }
    }

    public void handleRemoteConfig(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId();
        if (userId == 0) {
            // A user id of 0 fans the push out to each cached online account, and each is checked
            // against its own stored version.
            ArrayList<Account> accounts = (ArrayList<Account>) (ArrayList) mAccountManager.getCacheOnlineAccounts();
            for (Account account : accounts) {
                applyConfigForAccount(account.getUserId(), remoteConfig);
            }
        } else {
            applyConfigForAccount(userId, remoteConfig);
        }
    }

    private void applyConfigForAccount(long userId, RemoteConfig remoteConfig) {
        String version = PriviVel.account(String.valueOf(userId)).getString(ResourceUtils.getVersionKey("plugin"), "");
        if (remoteConfig.isVersionValid(version)) {
            if (remoteConfig.isContentsValid(userId)) {
                try {
                    // The contents must be a single JSON object; a JSONException is logged and the
                    // plugin skipped, but the version is still recorded below.
                    JSONObject obj = new JSONObject(remoteConfig.getContents());
                    String appKey = obj.optString("appkey");
                    // The where clause is built from APP_KEY and USER_ID, and args supplies the
                    // app key and user id in that same order.
                    String where = SqlUtils.buildAnd("APP_KEY", "USER_ID");
                    String[] args = new String[]{appKey, String.valueOf(userId)};
                    Plugin plugin = mDBProvider.queryForObject(Plugin.class, where, args);
                    // Without a stored row a new plugin is created for this user and app key; an
                    // existing row keeps its other fields, and only callback URL, status and name
                    // are overwritten, with missing JSON keys giving "" or 0.
                    if (plugin == null) {
                        plugin = new Plugin();
                        plugin.setUserId(userId);
                        plugin.setAppKey(appKey);
                    }
                    plugin.setCallbackUrl(obj.optString("call_back_url"));
                    plugin.setStatus(obj.optInt("status"));
                    plugin.setName(obj.optString("name"));
                    mDBProvider.insertOrReplace(Plugin.class, plugin, where, args);
                    LogUtil.i(sTAG, "handleConfig");
                    // The IM plugin cache is reset after the write so it reads the changed row.
                    PluginRepository.getInstance().resetIMPluginCache(mAccountManager.getAccount(userId));
                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage());
                }
            }
            PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("plugin"), remoteConfig.getCurrentBizVersion());
            // Other accounts only record their version; the config is passed to
            // RemoteConfigManager once, for the foreground account.
            if (userId == mAccountManager.getForeAccountUserId()) {
                mRemoteConfigManager.updateConfig(remoteConfig);
            }
        }
    }

    private void refreshPluginData(long userId, String data) {
        // For user 42 with data "abc" the marker is "42:abc"; the same pair again skips both
        // requests, while user 43 with "abc" gives "43:abc" and refreshes. The marker is stored
        // only after both calls return.
        String marker = userId + ":" + data;
        if (!StringUtils.equals(marker, updateTime)) {
            PluginRepository.getInstance().requestProtocolTree(userId);
            PluginPackageManager.getInstance().refreshPluginsAndPluginPackages(userId);
            updateTime = marker;
        }
    }
}
