/*
 * Supplies a refreshed login token for one account through the IHavanaToken contract.
 * updateHavanaToken looks up the account by its id on the calling thread. Then, only when a
 * callback is given, it runs refreshWxLoginTokenSync on a background thread. That method asks the
 * registered AuthService to refresh the token by the account's long nick and gives the callback
 * the token, or null on any failure.
 */
package com.alibaba.mobileim;

import android.alibaba.im.common.login.IHavanaToken;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.android.qthread.ThreadManager;

public class DoWithHavanaToken implements IHavanaToken {

    private String havanaToken; //已缓存的havanatoken
    private String accountId; //账号accountId


    public DoWithHavanaToken(String accountId) {
        this.accountId = accountId;
    }

    public DoWithHavanaToken(String accountId, String havanaToken) {
        this.accountId = accountId;
        this.havanaToken = havanaToken;
    }

    @Override
    public void updateHavanaToken(final Callback callback, final String trackFrom) {

        final Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);

        // A null callback means no refresh request is sent at all, although the account lookup
        // above has already run.
        if (callback != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // This runs on the worker thread, so onToken is delivered off the caller's
                    // thread.
                    String result = refreshWxLoginTokenSync(account, trackFrom);
                    callback.onToken(result);
                }
            }, "updateHavanaToken", true);
        }
    }

    private String refreshWxLoginTokenSync(Account ywAccount, String trackInfo) {
        String result = null;
        if (ywAccount == null) {
            return result;
        }
        AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
        Result<String> token = null;
        if (authService != null) {
            token = authService.refreshWxLoginTokenSync(ywAccount.getLongNick(), trackInfo);
        }
        // A null account, a missing AuthService or an unsuccessful result all give null, so null
        // means no token.
        if (token != null && token.success) {
            result = token.data;
        }
        return result;
    }

    @Override
    public boolean hasAccountLogin() {
        return true;
    }

    @Override
    public void clearHavanaToken() {
    }
}
