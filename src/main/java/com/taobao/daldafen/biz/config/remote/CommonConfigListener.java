/*
 * Writes remote switch contents into PriviVel key-value storage from two entry points.
 * onConfigUpdate reads each type's cached JSON from RemoteConfigManager and applies it only when
 * its "version" string differs from the stored one. handleRemoteConfig takes a pushed
 * RemoteConfig, lets it judge the stored version, and afterwards hands it back to
 * RemoteConfigManager. Both routes end in applyConfigContents, which stores the contents under the
 * key ResourceUtils gives for the type.
 */
package com.taobao.daldafen.biz.config.remote;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.ConfigUpdateListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.privivel.preference.preference.KVPreference;

import org.json.JSONObject;

/**
 * Applies five remote switches. On update, the version of utSampleJson, which is stored per
 * account, is kept per account too; the other versions are stored in global storage.
 */
public class CommonConfigListener implements ConfigUpdateListener {


    private RemoteConfigManager mRemoteConfigManager = RemoteConfigManager.getInstance();
    private AccountManager mAccountManager = AccountManager.getInstance();

    @Override
    public void onConfigUpdate(long userId) {
        applyVersionedConfig("utSampleJson", userId);
        applyVersionedConfig("enableSSLDialog", userId);
        applyVersionedConfig("qapUseWormhole", userId);
        applyVersionedConfig("qapCheckPkgSecurity", userId);
        applyVersionedConfig("icbuUnreadEntry", userId);
    }

    /**
     * The stored version is updated only after the contents are applied; e.g. stored "3" and
     * cached "4" applies and stores "4", and a second call with "4" does nothing. A missing
     * "version" reads as "", so nothing is applied while the stored value is also "".
     */
    private void applyVersionedConfig(String configBizType, long userId) {
        JSONObject config = mRemoteConfigManager.getConfigByBiztype(configBizType);
        if (config != null) {
            KVPreference versions = "utSampleJson".equals(configBizType)
                    ? PriviVel.account(String.valueOf(userId)) : PriviVel.global();
            String currentVersion = versions.getString(ResourceUtils.getVersionKey(configBizType), "");
            String newVersion = config.optString("version");
            if (!StringUtils.equals(currentVersion, newVersion)) {
                applyConfigContents(configBizType, config.optString("contents"), userId);
                versions.putString(ResourceUtils.getVersionKey(configBizType), newVersion);
            }
        }
    }

    public void handleRemoteConfig(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        //处理所有tag配置
        long userId = remoteConfig.getUserId();
        // A user id of 0 means the push names no account, so the foreground account is used
        // instead.
        userId = userId == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        applyConfigIfVersionValid(userId, remoteConfig, "utSampleJson");
        applyConfigIfVersionValid(userId, remoteConfig, "enableSSLDialog");
        applyConfigIfVersionValid(userId, remoteConfig, "qapUseWormhole");
        applyConfigIfVersionValid(userId, remoteConfig, "qapCheckPkgSecurity");
        applyConfigIfVersionValid(userId, remoteConfig, "icbuUnreadEntry");
    }

    /**
     * The stored version is read from global storage for every type, including utSampleJson, whose
     * version onConfigUpdate keeps per account. Once the version check passes, the new version is
     * stored and the config handed to RemoteConfigManager whether or not the contents passed the
     * user check.
     */
    private void applyConfigIfVersionValid(long userId, RemoteConfig remoteConfig, String configBizType) {
        String version = PriviVel.global().getString(ResourceUtils.getVersionKey(configBizType), "");
        if (remoteConfig.isVersionValid(version)) {
            if (remoteConfig.isContentsValid(userId)) {
                applyConfigContents(configBizType, remoteConfig.getContents(), userId);
            }
            PriviVel.global().putString(ResourceUtils.getVersionKey(configBizType), remoteConfig.getCurrentBizVersion());
            mRemoteConfigManager.updateConfig(remoteConfig);
        }

    }

    private void applyConfigContents(String configBizType, String contents, long userId) {

        // Empty or null contents change nothing here; callers still record the new version.
        if (TextUtils.isEmpty(contents)) {
            return;
        }
        if ("utSampleJson".equals(configBizType)) {
            String accountKey = String.valueOf(userId);
            PriviVel.account(accountKey).putString(ResourceUtils.getContentsKey(configBizType), contents);
            // utSampleJson contents are stored under the account's own key and also passed to
            // QnTrackUtil.convertToMap.
            QnTrackUtil.convertToMap(contents);
        } else if ("enableSSLDialog".equals(configBizType)) {
            // The remaining four types are flags: Boolean.parseBoolean on the trimmed text is true
            // only for "true" in any letter case, so "1" or "yes" store false.
            boolean enableSslDialog = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(configBizType), enableSslDialog);
        } else if ("qapUseWormhole".equals(configBizType)) {
            boolean useWormhole = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(configBizType), useWormhole);
        } else if ("qapCheckPkgSecurity".equals(configBizType)) {
            boolean checkPkgSecurity = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(configBizType), checkPkgSecurity);
        } else if ("icbuUnreadEntry".equals(configBizType)) {
            boolean unreadEntry = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(configBizType), unreadEntry);
        }
    }

}
