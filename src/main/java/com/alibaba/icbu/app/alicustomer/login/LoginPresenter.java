/*
 * Drives the login screen's sign-in in two network steps, both run on the network queue. doLogin
 * and doLoginWithVerifyCode first ask for an access token. A token with an aliId and no positive
 * error code goes on to getAccountInfo, which logs the member in, checks the login with the online
 * event service and stores the account. Each outcome reaches the screen through one of its
 * loginGet…Success/Failed callbacks, and failures can also be reported to the server. The results
 * of both steps are dropped once the screen is finishing, or after onViewerDestroy.
 */
package com.alibaba.icbu.app.alicustomer.login;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizMutiAccountLocal;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.user.UserSession;
import com.alibaba.icbu.app.seller.service.CollectOnlineEventService;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;

public class LoginPresenter {
    private LoginMainActivity mViewer;

    public LoginPresenter(LoginMainActivity viewer) {
        mViewer = viewer;
    }

    /**
     * Second step of a login, started only from doLoginWithVerifyCode once a usable token is back.
     */
    public void getAccountInfo(final AccessToken token) {
        Async.on(mViewer, new Job<AccountInfo>() {
            @Override
            public AccountInfo doJob() throws Exception {

                AccountInfo accountInfo = BizMember.getInstance().memberAccountLoginWithAccessToken(token, true);

                if (accountInfo == null) {
                    return null;
                }
                // If the online event service does not accept the new access token, the member is
                // logged out again and a null result sends the screen to
                // loginGetAccountInfoFailed.
                boolean flag = CollectOnlineEventService.getInstance().syncBizUserLogin(mViewer, accountInfo.accessToken);
                if (!flag) {
                    BizMember.getInstance().memberAccountLogout();
                    accountInfo = null;
                } else {
                    if (accountInfo != null) {
                        // The entry copies the identity and token fields of the fresh login and is
                        // saved as the active account.
                        MutiLoginAccountEntity entity = new MutiLoginAccountEntity();
                        entity.isActive = true;
                        entity.loginId = accountInfo.loginId;
                        entity.email = accountInfo.email;
                        entity.vaccountId = accountInfo.vaccountId;
                        entity.memberId = accountInfo.memberId;
                        entity.aliId = accountInfo.aliId;
                        entity.portraitPath = accountInfo.portraitPath;
                        entity.accessToken = accountInfo.accessToken;
                        entity.accessTokenTimeOut = accountInfo.accessTokenTimeOut;
                        entity.authorizedTimeLocal = accountInfo.authorizedTimeLocal;
                        entity.refreshToken = accountInfo.refreshToken;
                        entity.firstName = accountInfo.firstName;
                        entity.lastName = accountInfo.lastName;

                        // Three steps in order: reset the active status of the stored accounts,
                        // delete any stored account with the same email, then save the new entry.
                        // The delete is by email, not loginId.
                        BizMutiAccountLocal.getInstance().resetActiveStatus();
                        BizMutiAccountLocal.getInstance().deleteAccount(accountInfo.email);
                        BizMutiAccountLocal.getInstance().saveNewAccount(entity);
                    }
                }
                return accountInfo;
            }
        }).success(new Success<AccountInfo>() {
            @Override
            public void result(AccountInfo accountInfo) {
                // The null check on token is needed because the callbacks below read from it.
                if (mViewer != null && !mViewer.isFinishing() && token != null) {
                    if (accountInfo != null) {
                        // Order on success: record the sign-in, set up the session through
                        // handleUserLogin, report the success, and only then tell the screen.
                        AliMonitorConfig.signInSuccess();
                        handleUserLogin(token, accountInfo);
                        collectLoginSuccess(accountInfo.loginId);
                        mViewer.loginGetAccountInfoSuccess();
                    } else {
                        mViewer.loginGetAccountInfoFailed();
                    }
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null && !mViewer.isFinishing()) {
                    mViewer.loginGetAccountInfoFailed();
                    collectLoginError(token.getResourceOwnerId(), "0", e.getMessage());
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleUserLogin(AccessToken token, AccountInfo accountInfo) {
        // The accountInfo passed in is replaced by the one initLoginAccountWithOutRefreshToken
        // returns, and that is the one the session and tracking use.
        accountInfo = BizMember.getInstance().initLoginAccountWithOutRefreshToken();
        UserSession.getInstance().onLogin(AppContext.getInstance().getContext(), accountInfo);
        // Tracking and the crash-report nickname are set only when the account has a non-blank
        // aliId.
        if (StringUtil.isNotBlank(accountInfo.aliId)) {
            // A failure in the tracking update is caught here, so it does not stop the session
            // setup or the login event report.
            try {
                BusinessTrackInterface.getInstance().onUserUpdate(accountInfo.loginId,
                        accountInfo.aliId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AliMotuUtil.setMotuCrashUserNick(accountInfo.loginId);
        }

        CollectOnlineEventService.getInstance().reportUserLoginEvent(mViewer, null);
    }

    /**
     * 执行登录动作
     */
    public void doLogin(String userName, String password) {
        // Empty codes send this down the plain token request in doLoginWithVerifyCode.
        doLoginWithVerifyCode(userName, password, "", "");
    }

    /**
     * 执行带验证码的登录
     */
    public void doLoginWithVerifyCode(final String userName, final String password, final String centralCode, final String verifyCode) {
        Async.on(mViewer, new Job<AccessToken>() {
            @Override
            public AccessToken doJob() throws Exception {
                AccessToken accessToken;
                // The verify-code request is used only when both the central code and the verify
                // code are non-empty; if only one is given, the plain request is made.
                if(TextUtils.isEmpty(centralCode) || TextUtils.isEmpty(verifyCode)){
                	 accessToken = BizMember.getInstance().memberAskAccessToken(userName, password, true);
                }else{
                	accessToken = BizMember.getInstance().memberAskAccessToken(userName, password, true, centralCode, verifyCode);
                }
                // A token with neither an access token nor an error code counts as no answer; with
                // null, the success handler below calls nothing on the screen.
                if (accessToken == null || (TextUtils.isEmpty(accessToken.accessToken) && TextUtils.isEmpty(accessToken.getError_code()))) {
                    return null;
                }
                return accessToken;
            }
        }).success(new Success<AccessToken>() {
            @Override
            public void result(AccessToken accessToken) {
                if (mViewer != null && !mViewer.isFinishing() && accessToken != null) {
                    // -1 stands for "no error": it is kept when the error code is missing or not a
                    // number. For example, an error code of "40099" gives 40099, which goes to the
                    // failure branch; a missing code with an aliId gives -1 and goes on to
                    // getAccountInfo.
                    int errorCode = -1;
                    try {
                        errorCode = Integer.valueOf(accessToken.getError_code());
                    } catch (Exception e) {
                    }
                    // A token without an aliId fails too, even without an error code; then the
                    // screen gets loginGetAccessTokenFailed with -1.
                    if (errorCode <= 0 && !TextUtils.isEmpty(accessToken.getAliId())) {
                        getAccountInfo(accessToken);
                    } else {
                        mViewer.loginGetAccessTokenFailed(errorCode, accessToken.getError_message());
                        // Every failure has already reached the screen above; only code 40099 is
                        // also reported to the server, and 40010 and any other code stop here.
                        switch (errorCode) {
                        case 40010:
                            break;
                        case 40099:
                            collectLoginError(accessToken.getResourceOwnerId(), accessToken.getError_code(), accessToken.getError_message());
                            break;
                        }
                    }
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null && !mViewer.isFinishing()) {
                    // A thrown exception reaches the screen through the overload that takes only a
                    // message, without an error code.
                    mViewer.loginGetAccessTokenFailed(e.getMessage());
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 采集登录成功
     */
    private void collectLoginSuccess(final String userName) {
        // Reports the success in the background; its handlers are empty, so an error in this
        // report does not reach the screen.
        Async.on(mViewer, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                BizMember.getInstance().collectLoginInfo(AppContext.getInstance().getContext(), userName, true, null);
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean success) {

            }
        }).error(new Error() {

            @Override
            public void error(Exception e) {

            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 采集登录失败
     */
    private void collectLoginError(final String userName, final String errorCode, final String errorMsg) {
        // Sends the error code and message to the server together with the network type and the
        // app version; like collectLoginSuccess, it gives the screen no result.
        Async.on(mViewer, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                String providerName = "IntlSafeAuth";
                String networkType = NetworkInfoHelper.getNetworkType(AppContext.getInstance().getContext().getApplicationContext());
                String versionCode = ApplicationUtil.getVersion(AppContext.getInstance().getContext().getApplicationContext());
                BizMember.getInstance().postLoginErrorInfoToServer(errorCode, errorMsg, userName, networkType, versionCode, providerName);
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean success) {

            }
        }).error(new Error() {

            @Override
            public void error(Exception e) {

            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Must be called when the screen is destroyed; all success and error handlers check mViewer
     * for null, so results that come in later are dropped.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
