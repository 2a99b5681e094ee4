/*
 * Records the version of the "pluginResources" remote config in global storage and applies nothing
 * else from it.
 */
package com.alibaba.icbu.app.seller.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class PluginResourceConfigListener extends AbsConfigListener {

    /**
     * When needRefreshConfig accepts, only the version string is saved; the contents are not read
     * here.
     */
    @Override
    public void onConfigUpdate(long userId) {
        JSONObject remoteObj = mRemoteConfigManager.getConfigByBiztype("pluginResources");
        if (needRefreshConfig("pluginResources", remoteObj)) {
            PriviVel.global().putString(ResourceUtils.getVersionKey("pluginResources"),
                    remoteObj.optString("version"));
        }
    }

    private static final String sTAG = "PluginResourceConfigListener";
    /**
     * Assigned in the constructor, so it is set before onConfigUpdate can run, even though it is
     * declared below that method.
     */
    private RemoteConfigManager mRemoteConfigManager;

    private AccountManager mAccountManager;

    public PluginResourceConfigListener() {
        mRemoteConfigManager = RemoteConfigManager.getInstance();
        mAccountManager = AccountManager.getInstance();
    }
}
