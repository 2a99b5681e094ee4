/*
 * Maps the "disableMiPush" remote switch onto the push mode. onConfigUpdate applies the cached
 * config when needRefreshConfig reports it and then records its version in global storage.
 * handleRemoteConfig does the same for a pushed RemoteConfig whose biz type is disableMiPush,
 * applying contents only when they are valid for the user, and hands the config back to
 * RemoteConfigManager. handleConfig passes 2 as the second argument of PushEnv.updatePushMode when
 * the contents are exactly "true", and 1 otherwise.
 */
package com.taobao.daldafen.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.mc.bussiness.push.env.PushEnv;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class MessagePushModeListener extends AbsConfigListener {

    private static final String TAG = "PUSH- MessagePushModeListener";

    private RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();

    private AccountManager mAccountManager = AccountManager.getInstance();

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject contentsObj = remoteConfigManager.getConfigByBiztype("disableMiPush");
        // The two-argument check takes no user id, and the version is kept in global storage, so
        // the switch is shared by all accounts.
        if (needRefreshConfig("disableMiPush", contentsObj)) {
            handleConfig(contentsObj.optString("contents"));
            PriviVel.global().putString(ResourceUtils.getVersionKey("disableMiPush"), contentsObj.optString("version"));
        }
    }

    public void handleRemoteConfig(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId();
        // A user id of 0 becomes the foreground account; the id is used only for the contents
        // validity check.
        userId = userId == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        // Configs of any other biz type are ignored.
        if (StringUtils.equals(remoteConfig.getBizType(), "disableMiPush")) {
            String version = PriviVel.global().getString(ResourceUtils.getVersionKey("disableMiPush"), "");
            if (remoteConfig.isVersionValid(version)) {
                if (remoteConfig.isContentsValid(userId)) {
                    handleConfig(remoteConfig.getContents());
                }
                PriviVel.global().putString(ResourceUtils.getVersionKey("disableMiPush"), remoteConfig.getCurrentBizVersion());
                remoteConfigManager.updateConfig(remoteConfig);
            }
        }
    }

    private void handleConfig(String contents) {

        LogUtil.d(TAG, "handleConfig -- disableMiPush " + contents);

        try {
            // Exact, case-sensitive match: "true" selects 2, while "True", " true" or an empty
            // string select 1.
            if (StringUtils.equals("true",contents)) {
                PushEnv.updatePushMode(1, 2);
            } else {
                PushEnv.updatePushMode(1, 1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
