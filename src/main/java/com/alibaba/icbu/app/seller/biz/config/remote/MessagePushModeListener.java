/*
 * Turns the "disableMiPush" remote config into a push mode. Contents of exactly "true" select
 * PushEnv.updatePushMode(1, 2), and anything else selects (1, 1). There are two paths. Pulled
 * configs pass needRefreshConfig in onConfigUpdate; pushed ones pass RemoteConfig.isVersionValid
 * in onConfigProcess. Both paths store the version globally under the same key after applying the
 * contents.
 */
package com.alibaba.icbu.app.seller.biz.config.remote;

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
    private RemoteConfigManager remoteConfigManager;

    private AccountManager mAccountManager;

    public MessagePushModeListener(){
        remoteConfigManager = RemoteConfigManager.getInstance();
        mAccountManager = AccountManager.getInstance();
    }

    /**
     * The comparison is exact and case-sensitive, so "TRUE", "" or null all select mode (1, 1).
     * Exceptions are logged and not rethrown, so the caller still records the version.
     */
    private void handleConfig(String contents){
        LogUtil.d(TAG, "handleConfig -- disableMiPush " + contents);

        try {
            if(StringUtils.equals("true",contents)){
                PushEnv.updatePushMode(1, 2);
            }else{
                PushEnv.updatePushMode(1, 1);
            }
        }catch (Exception ex){
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject remoteObj = remoteConfigManager.getConfigByBiztype("disableMiPush");
        if (needRefreshConfig("disableMiPush", remoteObj)) {
            String contents = remoteObj.optString("contents");
            handleConfig(contents);

            // Stored after applying the contents, so the same version is not applied again on the
            // next pull.
            PriviVel.global().putString(ResourceUtils.getVersionKey("disableMiPush"),
                    remoteObj.optString("version"));
        }
    }

    public void onConfigProcess(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        String bizKey = remoteConfig.getBizType();
        // Pushed configs for any other biz type are ignored.
        if (StringUtils.equals(bizKey, "disableMiPush")) {
            String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("disableMiPush"), "");
            if (remoteConfig.isVersionValid(localVersion)) {
                String contents = remoteConfig.getContents();
                // Order: apply the contents, store the version, then hand the config to the
                // manager.
                handleConfig(contents);
                PriviVel.global().putString(ResourceUtils.getVersionKey("disableMiPush"), remoteConfig.getCurrentBizVersion());
                remoteConfigManager.updateConfig(remoteConfig);
            }
        }
    }
}
