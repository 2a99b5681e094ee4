/*
 * Logs a stored account back in and records the outcome in account storage, IM, bundles and login
 * listeners. run looks the account up by id, sends a monitoring event, then asks LoginController
 * for a result whose data is a token. On failure it may open the login-expired screen and suppress
 * the failure toast through showToast, which getStepErrString reads after run returns. On success
 * it optionally runs a unified login with that token, then saves the account and notifies the
 * listeners.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.network.net.api.ErrorType;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.api.exception.SimpleErrorCode;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.mutilaccount.LoginExpiredActivity;
import com.taobao.daldafen.module.login.utils.LoginUtils;

public class LoginStep implements StepExecutor.Step {

    private AccountManager accountManager = AccountManager.getInstance();
    protected AuthManager authManager = AuthManager.getInstance();
    private AccountHistoryManager mAccountHistoryManager = new AccountHistoryManager();

    //用在据源方式登录的时候， 打开登录中心页面，就不需要toast了。
    private boolean showToast = true;

    String accountId;

    public LoginStep(String accountId) {
        this.accountId = accountId;
    }

    /**
     * A failed unified login counts as a downgrade only when its payload is a SimpleErrorCode of
     * type EXCEPTION or LOGIN_DOWNGRADE; a null result, any other status or any other payload
     * yields false.
     */
    private boolean isDowngrade(AuthManager.LoginResult loginResult) {
        boolean isDowngrade = false;
        if (loginResult != null && loginResult.status == AuthManager.LoginResult.LOGIN_FAILED) {
            Object data = loginResult.object;
            if (data instanceof SimpleErrorCode) {
                SimpleErrorCode errorCode = (SimpleErrorCode) data;
                if (errorCode.getErrorType() == ErrorType.EXCEPTION || errorCode.getErrorType() == ErrorType.LOGIN_DOWNGRADE) {
                    isDowngrade = true;
                }
            }
        }
        return isDowngrade;
    }

    @Override
    public String getStepErrString() {
        // run resets showToast to true each time and clears it only when it opens the
        // expired-login screen, so every other failure gets the generic text.
        if (showToast) {
            return AppContext.getInstance().getContext().getString(R.string.set_failed_try_other);
        } else {
            return null;
        }
    }

    @Override
    public boolean run() {
        showToast = true;
        Account account = accountManager.getAccount(accountId);
        Result result = null;

        try {
            {
                // With no stored account, all three tracked fields are empty strings, so the event
                // is still sent without touching a null account.
                TrackMap trackMap = new TrackMap("entry", "LoginStep_run")
                        .addMap("loginId", account != null ? account.getNick() : "")
                        .addMap("aliId", account != null ? String.valueOf(account.getUserId()) : "")
                        .addMap("userSite", account != null ? String.valueOf(account.getUserSite()) : "");
                IcbuTrack.monitorTrack("LogoutDialog", trackMap);
            }


            // Any exception from the controller is printed and leaves result null, which the check
            // below treats as a failed login.
            result = LoginController.getInstance().login(account, TaobaoUIConfig.LoginUIType.NORMAL, false, "LoginStep_run");
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (result == null || !result.success) {
            //如果这个帐号没有记录过havana-token， 就需要给个弹窗，让失败的用户输一下密码
            if (account != null && (StringUtils.isEmpty(account.getMtopToken())|| "YXV0b0xvZ2luVG9rZW5fbnVsbA==".equals(account.getMtopToken()))) {
                showToast = false;
                LoginExpiredActivity.start(AppContext.getInstance().getContext(), account.getNick());
            }
            return false;
        }

        String token = (String) result.data;
        Bundle param = new Bundle();
        param.putString("un", account.getNick());
        param.putString("havana-token", token);
        param.putLong("userId", account.getUserId());
        Account resultAccount = account;
        // When unified login is needed, a success replaces the account to save, a downgrade
        // failure keeps the original account but clears its session, and any other failure leaves
        // it unchanged; otherwise the session is cleared.
        if (AuthManager.isNeedLoginJdy()) {
            AuthManager.LoginResult loginResult = authManager.unifyLogin(param);
            if (loginResult.status == AuthManager.LoginResult.LOGIN_SUCCESS) {
                resultAccount = (Account) loginResult.object;
            } else if (isDowngrade(loginResult)) {
                resultAccount.setJdyUsession(null);
            }
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("jdy_offline"), "jdy_login_" + "loginStep_is_login",
                    new TrackMap("isLogin", "login"));
        } else {
            account.setJdyUsession(null);
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo("jdy_offline"), "jdy_login_" + "loginStep_is_login",
                    new TrackMap("isLogin", "not login"));
        }
        // The account is marked with survive status 1 and saved to both the account store and the
        // history before any listener is notified.
        resultAccount.setSurviveStatus(1);
        accountManager.saveAccount(resultAccount);
        mAccountHistoryManager.saveHistoryAccount(resultAccount, false);
        if (LoginUtils.isAutoLoginWW(account)) {
            IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (imService != null) {
                imService.syncLogin(resultAccount.getLongNick(), null, true, new TrackFrom("LoginStep_run2"));
            }
        }
        // Bundles and the auth lifecycle center get the account first looked up, while the login
        // callback gets resultAccount, which may be the object returned by the unified login.
        BundleManager.getInstance().dispatchLoginSuccess(account);
        if (LoginModule.getLoginCallback() != null) {
            LoginModule.getLoginCallback().execLoginCallbackSerial(resultAccount, true);
        }
        AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);
        return true;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.loging_account);
    }

    @Override
    public boolean isUseMinTime() {
        return true;
    }

}
