/*
 * Records the global version of the "widgetWorkbenchDegrade" remote config and applies none of its
 * contents locally. Pulled configs are accepted by needRefreshConfig. Pushed configs of that biz
 * type are checked with isVersionValid against the stored version; when accepted, the new version
 * is stored and the config is then passed to RemoteConfigManager.updateConfig.
 */
package com.alibaba.icbu.app.seller.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class WorkbenchDegradeListener extends AbsConfigListener {

    private static final String TAG = "WorkbenchDegradeListener";
    private RemoteConfigManager remoteConfigManager;

    private AccountManager mAccountManager;

    public WorkbenchDegradeListener(){
        remoteConfigManager = RemoteConfigManager.getInstance();
        mAccountManager = AccountManager.getInstance();
    }

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject remoteObj = remoteConfigManager.getConfigByBiztype("widgetWorkbenchDegrade");
        // Only the version string is saved; the contents are not read here.
        if (needRefreshConfig("widgetWorkbenchDegrade", remoteObj)) {
            PriviVel.global().putString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"),
                    remoteObj.optString("version"));
        }
    }

    public void onConfigProcess(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId() == 0 ? mAccountManager.getForeAccountUserId() : remoteConfig.getUserId();
        String bizKey = remoteConfig.getBizType();
        // Pushes for any other biz type fall through with no effect.
        if (StringUtils.equals(bizKey, "widgetWorkbenchDegrade")) {
            String localVersion = PriviVel.global().getString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"), "");
            if (remoteConfig.isVersionValid(localVersion)) {
                // The version is stored before the manager gets the new config.
                PriviVel.global().putString(ResourceUtils.getVersionKey("widgetWorkbenchDegrade"), remoteConfig.getCurrentBizVersion());
                remoteConfigManager.updateConfig(remoteConfig);
            }
        }
    }
}
