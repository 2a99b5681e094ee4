/*
 * Links the per-account cache groups in CacheProvider to login events. After a login it creates a
 * group keyed by the account's long nick, and before a logout it cleans that group. A null account
 * is ignored in both cases.
 */
package com.taobao.daldafen.biz.cache;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;

public class CacheLoginCallback implements LoginJdyCallback {
    private CacheProvider cacheProvider = CacheProvider.getInstance();

    @Override
    public void onPreLogout(IAccount account, boolean isAllLogout) {
        if (account != null) {
            cacheProvider.clean(account.getLongNick());
        }
    }

    @Override
    public void onPostLogoutAll() { }

    @Override
    public void onPostLogin(IAccount account, boolean isFastAccountLogin) {
        if (account != null) {
            cacheProvider.createGroupCache(account.getLongNick());
        }
    }
}
