/*
 * Keeps a per-account version of the "protocol" remote config. On a pull, once needRefreshConfig
 * accepts for the given user, it reloads that account's protocols from remote and stores the
 * version only if the reload succeeds, so a failed reload is tried again on the next update. On a
 * push, a userId of 0 fans out to every cached online account. Each of those accounts stores the
 * version, but only the foreground account's config is forwarded to the manager.
 */
package com.alibaba.icbu.app.seller.biz.config.remote;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfig;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.remote.observer.AbsConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.repository.ProtocolRepository;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.Collection;

import org.json.JSONObject;

public class ProtocolUpdateListener extends AbsConfigListener {
    static final String sTAG = "ProtocolUpdateListener";

    private AccountManager mAccountManager;

    private RemoteConfigManager mRemoteConfigManager;

    public ProtocolUpdateListener() {
        mAccountManager = AccountManager.getInstance();
        mRemoteConfigManager = RemoteConfigManager.getInstance();
    }


    /**
     * Each account's stored version is checked separately. For example, a push with userId 0 and
     * cached accounts A (foreground) and B writes the new version for both, but calls updateConfig
     * only for A.
     */
    private void handleProtocolConfig(long userId, RemoteConfig protocolRemoteConfig) {
        String localVersion = PriviVel.account(String.valueOf(userId)).getString(ResourceUtils.getVersionKey("protocol"), "");
        if (protocolRemoteConfig.isVersionValid(localVersion)) {
            //写新的版本号
            PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("protocol"), protocolRemoteConfig.getCurrentBizVersion());

            // 如果是当前用户协议配置，替换协议配置
            if (userId == mAccountManager.getForeAccountUserId()){
                mRemoteConfigManager.updateConfig(protocolRemoteConfig);
            }
        }
    }

    @Override
    public void onConfigUpdate(long userId) {
        JSONObject remoteObj = mRemoteConfigManager.getConfigByBiztype("protocol");
        //只存储本地没有的版本
        if (needRefreshConfig("protocol", remoteObj, userId)) {
            Account account = mAccountManager.getAccount(userId);
            // A false result leaves the stored version unchanged.
            if (ProtocolRepository.getInstance().reloadRemote(account)) {
                PriviVel.account(String.valueOf(userId)).putString(ResourceUtils.getVersionKey("protocol"),
                        remoteObj.optString("version"));
            }
        }
    }

    public void onConfigProcess(RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        long userId = remoteConfig.getUserId();
        String bizKey = remoteConfig.getBizType();
        if (StringUtils.equals(bizKey, "protocol")) {
            // A userId of 0 means the message names no user.
            if (userId == 0){
                //消息里没有userId, 插入所有缓存中的账号里
                Collection<Account> cacheOnlineAccounts = mAccountManager.getCacheOnlineAccounts();
                for (Account a : cacheOnlineAccounts){
                    handleProtocolConfig(a.getUserId(), remoteConfig);
                }
            }else{
                handleProtocolConfig(userId, remoteConfig);
            }
        }
    }
}
