/*
 * Implements the AuthService contract by resolving a login id to an Account through AccountManager
 * and passing it to the LoginController singleton, or to an AuthController this instance owns. The
 * refresh calls return the controller's Result as is. The one exception is a failed token request:
 * it falls back to an automatic login, and if that succeeds it reports the account's getMtopSid
 * value instead. Session-expiry and token-clean requests go to the AuthController, and each
 * account-switch request builds its own MultiAccountController.
 */
package com.taobao.daldafen.module.login.api;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountController;
import com.taobao.daldafen.module.login.utils.ImLog;

public class AuthServiceImpl implements AuthService {

    /**
     * Created once in the constructor and shared by cleanTokenAndLogin and handleSessionExpire.
     */
    private final AuthController mAuthController;

    public AuthServiceImpl() {
        mAuthController = new AuthController();
    }

    @NonNull
    @Override
    public Result<String> refreshLoginInfo(String longLoginId) {
        return refreshLoginInfo(longLoginId, null);
    }

    @Override
    public Result<String> refreshLoginInfo(String longLoginId, String seq) {
        // An id that StringUtils.isEmpty reports as empty falls back to the foreground account's
        // long nick, so callers can pass nothing to refresh the current account.
        String useLongLoginId =  StringUtils.isEmpty(longLoginId) ? AccountManager.getInstance().getForeAccountLongNick(): longLoginId;
        Account account = AccountManager.getInstance().getAccount(useLongLoginId);
        // The seq value is forwarded untouched; the one-argument overload sends null here.
        return LoginController.getInstance().autoLogin(account, seq);
    }

    @Override
    public Result<String> refreshWxLoginTokenSync(String longLoginId) {
        return refreshWxLoginTokenSync(longLoginId, null);
    }

    @Override
    public Result<String> refreshWxLoginTokenSync(String longLoginId, String seq) {
        // The id is looked up exactly as given, with none of the foreground-account fallback that
        // refreshLoginInfo applies.
        Account account = AccountManager.getInstance().getAccount(longLoginId);
        Result<String> applyTokenResult = LoginController.getInstance().applyToken(account, true);
        if (applyTokenResult == null || !applyTokenResult.success) {
            if (ImLog.debug()) {
                ImLog.eLogin("qn.login","applyToken 失败. longLoinId="+ longLoginId);
            }

            // The account is looked up again after the failed token request; if it is absent, the
            // failed or null token result is returned unchanged.
            Account account2 = AccountManager.getInstance().getAccount(longLoginId);
            if (account2 == null) {
                return applyTokenResult;
            }

            Result<String> autoLoginResult = LoginController.getInstance().autoLogin(account2, seq);
            // If auto login fails too, the caller gets the original applyToken result, not the
            // auto-login one.
            if (autoLoginResult == null || !autoLoginResult.success) {
                if (ImLog.debug()) {
                    ImLog.eLogin("qn.login", "autoLogin 失败. longLoinId="+ longLoginId);
                }
            } else {
                // A successful auto login is reported as a new success Result built from empty
                // strings, true and the account's getMtopSid value.
                applyTokenResult = new Result<String>("", true, "", account2.getMtopSid());
            }
        }
        return applyTokenResult;
    }

    @Override
    public Result<String> refreshLoginInfoForH5MultiAccount(String longLoginId) {
        // Same as refreshLoginInfo with this method's name as seq, so the empty-id fallback to the
        // foreground account still applies.
        return refreshLoginInfo(longLoginId, "refreshLoginInfoForH5MultiAccount");
    }

    @Override
    public void submitSwitchAccountTask(String longLoginId, int swtichType) {
        // A new controller is built for each call, so this service keeps no switching state
        // between calls.
        MultiAccountController multiAccountController = new MultiAccountController();
        multiAccountController.submitSwitchAccountTask(longLoginId, swtichType);
    }

    @Override
    public void cleanTokenAndLogin(String longLoginId) {
        mAuthController.cleanTokenAndLogin(longLoginId);
    }

    @Override
    public void qrLogin(String longLoginId, String swtichType) {
    }

    @Override
    public void handleSessionExpire(String longLoginId, Long taobaoUserId, String seq) {
        mAuthController.handleSessionExpire(longLoginId,taobaoUserId,seq);
    }

    /**
     * 被登出
     */
    @Override
    public void wwKickedOff(String longLoginId, Bundle bundle) {

    }
}
