/*
 * Keeps five remote switches in local key-value storage: utSampleJson per account, the rest
 * globally. onConfigUpdate pulls each type from RemoteConfigManager and compares its stored
 * version; when the version differs, it applies the contents through handleConfig and then stores
 * the new version. onConfigProcess handles pushed configs for the same five keys, but it only
 * records versions and forwards the config to the manager; the contents are not applied there.
 */
package com.alibaba.icbu.app.seller.biz.config.remote;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.ConfigUpdateListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.privivel.preference.preference.KVPreference;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class CommonConfigListener implements ConfigUpdateListener {

    /**
     * Both singletons are fetched once in the constructor and reused for every update.
     */
    private RemoteConfigManager mRemoteConfigManager;
    private AccountManager mAccountManager;

    public CommonConfigListener() {
        mRemoteConfigManager = RemoteConfigManager.getInstance();
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * Null or empty contents are ignored, although readConfig still records the version.
     * utSampleJson is stored raw under the account and then handed to QnTrackUtil.convertToMap.
     * The other four types go through Boolean.parseBoolean after trimming, so " TRUE " gives true
     * and "1" or "yes" gives false. An unknown bizType does nothing.
     */
    private void handleConfig(String bizType, String contents, long userId) {
        if (TextUtils.isEmpty(contents)) {
            return;
        }
        if ("utSampleJson".equals(bizType)) {
            String accountId = String.valueOf(userId);
            PriviVel.account(accountId).putString(ResourceUtils.getContentsKey(bizType), contents);
            QnTrackUtil.convertToMap(contents);
        } else if ("enableSSLDialog".equals(bizType)) {
            boolean enable = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(bizType), enable);
        } else if ("qapUseWormhole".equals(bizType)) {
            boolean enable = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(bizType), enable);
        } else if ("qapCheckPkgSecurity".equals(bizType)) {
            boolean enable = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(bizType), enable);
        } else if ("icbuUnreadEntry".equals(bizType)) {
            boolean enable = Boolean.parseBoolean(contents.trim());
            PriviVel.global().putBoolean(ResourceUtils.getContentsKey(bizType), enable);
        }
    }

    /**
     * A null remote object means nothing happens. Versions are compared by string equality, not by
     * order, so any difference triggers an apply, including a lower version. For example, a stored
     * "2" and a remote "3" apply the contents and store "3", and the next call with "3" is
     * skipped. The version is stored in the same scope as the contents.
     */
    private void readConfig(String bizType, long userId) {
        JSONObject remoteObj = mRemoteConfigManager.getConfigByBiztype(bizType);
        if (remoteObj != null) {
            //只存储本地没有的版本
            KVPreference versions = "utSampleJson".equals(bizType)
                    ? PriviVel.account(String.valueOf(userId)) : PriviVel.global();
            String localVersion = versions.getString(ResourceUtils.getVersionKey(bizType), "");
            String remoteVersion = remoteObj.optString("version");
            if (!StringUtils.equals(localVersion, remoteVersion)) {
                String contents = remoteObj.optString("contents");
                handleConfig(bizType, contents, userId);

                // Written after handleConfig, so the version is recorded even when the contents
                // were empty and skipped.
                versions.putString(ResourceUtils.getVersionKey(bizType), remoteVersion);
            }
        }
    }

    /**
     * Records the pushed version and passes the config to the manager. It does not call
     * handleConfig. It stores the version globally under the same key name as readConfig.
     */
    private void readPushedConfig(long userId, RemoteConfig remoteConfig, String key) {
        // RemoteConfig.isVersionValid decides whether to accept, judged against the stored value.
        // When it accepts, the version is overwritten first and the config is then forwarded.
        String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey(key), "");
        if (remoteConfig.isVersionValid(localVersion)) {
            PriviVel.global().putString(ResourceUtils.getVersionKey(key), remoteConfig.getCurrentBizVersion());
            mRemoteConfigManager.updateConfig(remoteConfig);
        }
    }

    /**
     * A null config is ignored. A userId of 0 falls back to the foreground account. The same
     * config object is offered for all five keys, with no check of its own biz type.
     */
    public void onConfigProcess(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        readPushedConfig(userId, remoteConfig, "utSampleJson");
        readPushedConfig(userId, remoteConfig, "enableSSLDialog");
        readPushedConfig(userId, remoteConfig, "qapUseWormhole");
        readPushedConfig(userId, remoteConfig, "qapCheckPkgSecurity");
        readPushedConfig(userId, remoteConfig, "icbuUnreadEntry");
    }

    @Override
    public void onConfigUpdate(long userId) {
        readConfig("utSampleJson", userId);
        readConfig("enableSSLDialog", userId);
        readConfig("qapUseWormhole", userId);
        readConfig("qapCheckPkgSecurity", userId);
        readConfig("icbuUnreadEntry", userId);
    }
}
