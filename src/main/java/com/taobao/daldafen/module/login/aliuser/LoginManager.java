/*
 * Logs seller accounts in three ways, and each way returns a Result whose data holds a token on
 * success: silent auto-login with the stored token, a new token issued from the current session,
 * and interactive sign-in through the login UI. Every successful response passes through
 * saveLoginHavanaData. It copies session fields onto the account, shifts the expiry, and registers
 * the session with the network layer. It injects cookies only when the account is the foreground
 * one, stores the raw LoginReturnData as JSON under a per-user key, and saves the account.
 * getLoginReturnData and recoverSessionManager read that JSON back to rebuild a session.
 * applyTokenFromMTopToken blocks on a latch for up to 15 seconds, while applyTokenFromUILogin may
 * block on a shared static monitor until the login callback calls notifyApplyToken.
 */
package com.taobao.daldafen.module.login.aliuser;

import com.taobao.qianniu.module.login.aliuser.LoginSdk;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DeviceTokenRO;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.SyncCookieManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.track.RequestMonitor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.biz.autologin.AutoLoginBusiness;
import com.taobao.login4android.session.SessionManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.aliuser.sdk.biz.api.LoginCaller;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.oa.OpenAccountLoginService;
import com.taobao.daldafen.module.login.track.LoginRequestType;
import com.taobao.daldafen.module.login.utils.ImLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    /**
     * Prefix for preference keys; the user id is appended so each user's login data is stored
     * separately, e.g. user "123" maps to "kv_token_json_key_123". saveLoginReturnData writes
     * these entries and getLoginReturnData reads them.
     */
    private static final String KV_TOKEN_JSON_KEY = "kv_token_json_key_";
    private final AccountHistoryManager mAccountHistoryManager = new AccountHistoryManager();
    private final AuthController authController = new AuthController();

    /**
     * Passes a null trackFrom, which the business-error report records as "unknown".
     */
    private Result<String> autoLogin(IAccount account) {
        return autoLogin(account, null);
    }

    /**
     * Turns on MtopClient network packet capture only when the runtime context reports an HTTPS
     * hook. Any Throwable, including one from fetching the runtime context, is swallowed so that
     * SDK setup in initLoginSdk goes on.
     */
    public static void enablePack() {
        try {
            boolean httpsHook = SourcingBase.getInstance().getRuntimeContext().isHttpsHook();
            if (httpsHook) {
                MtopClient.enableNetworkPacket(true);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Returns null both when nothing is stored for the user and when the stored JSON can't be
     * converted, so callers must handle null.
     */
    public static LoginReturnData getLoginReturnData(String userId) {
        String storeData = PriviVel.global().getString(KV_TOKEN_JSON_KEY + userId, "");
        if (StringUtils.isEmpty(storeData)) {
            return null;
        }

        try {
            return JSON.parseObject(storeData).toJavaObject(LoginReturnData.class);
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin("qn.login", e.getMessage());
            return null;
        }
    }

    /**
     * Clears WebView session and expired cookies before replaying the stored data into the login
     * SDK, so old cookies don't mix with the restored session. When no usable data is stored for
     * the user, it does nothing at all, not even the cookie clearing.
     */
    public static void recoverSessionManager(String userId) {
        final LoginReturnData linkData = getLoginReturnData(userId);
        if (linkData != null) {
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeExpiredCookie();
            LoginDataHelper.processLoginReturnData(false, linkData, null);
        }
    }

    private void saveHistoryAccount(LoginReturnData loginData, AliUserResponseData userData) {
        DeviceTokenRO deviceTokenRO = loginData.deviceToken;
        if (deviceTokenRO != null) {
            String ecode = deviceTokenRO.key;
            if (ecode != null) {
                String salt = deviceTokenRO.salt;
                String nick = userData.nick;
                HistoryAccount historyAccount = new HistoryAccount(nick, loginData.mobile, userData.headPicLink, Long.parseLong(userData.userId),
                        0, userData.autoLoginToken, userData.loginTime, ecode,
                        null, userData.nick, loginData.email, loginData.alipayCrossed, loginData.site);
            }
        }
    }

    /**
     * 返回为token的值
     *
     * @param account
     * @return
     */
    @NonNull
    public Result<String> tryAutoLogin(IAccount account) {
        // The result starts as failed, and on success its data is the havanaSsoToken from the
        // response.
        return autoLogin(account);
    }

    /**
     * The result starts as failed with empty fields and ends in one of five states. SUCCESS sets
     * success and data to havanaSsoToken. A business error sets code to msgCode or "-3" plus a
     * localized message asking for the password. A system error with a response sets code to
     * msgCode or "-3". A null response gives "-2" and an exception gives "-1". RequestMonitor gets
     * its own codes: "-4" for business errors, then "-3", "-2" and "-1".
     */
    public Result<String> autoLogin(IAccount account, @Nullable final String trackFrom) {
        Result<String> result = new Result<String>("", false, "", "");
        JSONObject args = new JSONObject();
        args.put("loginPhase", "autoLogin");
        try {
            String token = account.getMtopToken();
            Long managerId = account.getUserId();
            int managerSite = account.getUserSite();
            // Exchanges the account's stored token, user id and site for a new session; the
            // remaining arguments are fixed at false and an empty string.
            RpcResponse rpcResponse = new AutoLoginBusiness().autoLogin(token, String.valueOf(managerId), managerSite, false, "");
            if (rpcResponse != null && "SUCCESS".equals(rpcResponse.actionType)) {
                LoginReturnData loginData = (LoginReturnData) rpcResponse.returnValue;
                // loginData.data is JSON text. A missing or malformed value throws here, so the
                // catch reports code "-1".
                AliUserResponseData userData = JSON.parseObject(loginData.data, AliUserResponseData.class);

                LoginCaller.instance().onLoginedLog(userData);

                // A missing sid is only reported. The login still counts as a success and its data
                // is still saved.
                if (StringUtils.isEmpty(userData.sid)) {
                    QnTrackUtil.alermFail("Page_Login", "sid", account.getLongNick(), "sid null", "");
                }

                // Runs before success is set, so anything that escapes saveLoginHavanaData leaves
                // success false and the catch sets code "-1".
                saveLoginHavanaData(account, loginData, userData);
                result.success = true;
                result.data = userData.havanaSsoToken;
                RequestMonitor.getInstance().requestSucess(LoginRequestType.UICAutoLogin);
            } else {
                // RpcException.isSystemError divides a non-null failed response into system and
                // business errors. Only business rejections send the logout-dialog track and pass
                // the expiry to authController.
                if (rpcResponse != null && !RpcException.isSystemError(rpcResponse.code)) {
                    //业务错误
                    IcbuTrack.monitorTrack("LogoutDialog",
                                           new TrackMap("entry", "LoginManager_autoLogin")
                                                   .addMap("loginId", account.getNick())
                                                   .addMap("aliId", String.valueOf(account.getUserId()))
                                                   .addMap("userSite", String.valueOf(account.getUserSite()))
                                                   .addMap("responseActionType", rpcResponse.actionType)
                                                   .addMap("trackFrom", trackFrom != null ? trackFrom : "unknown")
                                                   .addMap("responseCode", String.valueOf(rpcResponse.code))
                                                   .addMap("responseMsg", rpcResponse.message)
                                                   .addMap("responseMsgCode", rpcResponse.msgCode != null ? rpcResponse.msgCode : "")
                                                   .addMap("responseMsgInfo", rpcResponse.msgInfo != null ? rpcResponse.msgInfo : ""));

                    //处理token过期的统一处理
                    authController.handleAutoLoginExpire(account.getUserId(), token, String.valueOf(rpcResponse.code), trackFrom);

                    // For example, a response with a null msgCode gives the code "-3".
                    result.code = rpcResponse.msgCode != null ? rpcResponse.msgCode : "-3";
                    result.message = AppContext.getInstance().getContext().getString(R.string.login_failed_pls_type_pwd);
                    RequestMonitor.getInstance().requestFailure(LoginRequestType.UICAutoLogin, "-4", "LoginManager autoLogin 登陆失败");
                } else {
                    if (rpcResponse != null) {
                        result.code = rpcResponse.msgCode != null ? rpcResponse.msgCode : "-3";
                        result.message = rpcResponse.msgInfo + " autoLogin failed. ";
                        if (ImLog.debug()) {
                            ImLog.eLogin("qn.login", rpcResponse.msgInfo + " autoLogin failed. " + account.getLongNick());
                        }
                        RequestMonitor.getInstance().requestFailure(LoginRequestType.UICAutoLogin, "-3", "LoginManager autoLogin 登陆失败");
                    } else {
                        result.code = "-2";
                        result.message = " autoLogin failed. ";
                        if (ImLog.debug()) {
                            ImLog.eLogin("qn.login", " autoLogin failed. " + account.getLongNick());
                        }
                        RequestMonitor.getInstance().requestFailure(LoginRequestType.UICAutoLogin, "-2", "LoginManager autoLogin 登陆失败");
                    }
                }
            }
        } catch (Exception err) {
            result.code = "-1";
            result.message = " autoLogin failed. ";
            if (ImLog.debug()) {
                ImLog.eLogin("qn.login", "autoLogin failed. " + account.getLongNick() + ",err=" + err.getMessage());
            }
            RequestMonitor.getInstance().requestFailure(LoginRequestType.UICAutoLogin, "-1", "LoginManager autoLogin 登陆失败");
        }

        // Every path, including the exception path, ends here, so each call commits exactly one
        // AppMonitor alarm tagged with loginPhase "autoLogin".
        if (result.success) {
            AppMonitor.Alarm.commitSuccess("ASLogin", "Login", args.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("ASLogin", "Login", args.toJSONString(), result.code, result.message);
        }

        return result;
    }

    /**
     * Serializes the whole LoginReturnData with fastjson and overwrites any earlier entry for the
     * same user id.
     */
    public static void saveLoginReturnData(String userId, LoginReturnData loginReturnData) {
        final String loginData = JSON.toJSONString(loginReturnData);
        PriviVel.global().edit().putString(KV_TOKEN_JSON_KEY + userId, loginData).apply();
    }

    /**
     * Returns what AccountManager.saveWithKeepLocalInfo returns. Both the account and
     * loginUserData are dereferenced at once, so neither may be null.
     */
    public boolean saveLoginHavanaData(@NonNull IAccount accountEx, LoginReturnData loginReturnData, final AliUserResponseData loginUserData) {
        accountEx.setEcodeEx(loginUserData.ecode);
        accountEx.setMtopSidEx(loginUserData.sid);
        // When the response has no autoLoginToken, the gap is reported and a fixed placeholder
        // constant is stored as the token instead of an empty value.
        if (StringUtils.isEmpty(loginUserData.autoLoginToken)) {
            QnTrackUtil.alermFail("Page_Login", "havana", "autoLoginToken null", "");
            if (ImLog.debug()) {
                ImLog.eLogin("qn.login", "登录没有返回autoLoginToken nick ：" + loginUserData.nick);
            }
            accountEx.setMtopTokenEx("YXV0b0xvZ2luVG9rZW5fbnVsbA==");
        } else {
            accountEx.setMtopTokenEx(loginUserData.autoLoginToken);
        }
        accountEx.setLastLoginTimeEx(loginUserData.loginTime);
        accountEx.setMtopCookies(loginUserData.cookies);

        // Shifts the server expiry by the time elapsed since login; see adjustSessionExpireTime
        // for the rules and numbers.
        long adjustExpiredTime = adjustSessionExpireTime(loginUserData.expires, loginUserData.loginTime);
        accountEx.setHavanaSessionExpiredTimeEx(adjustExpiredTime);

        MonitorTrackInterface.getInstance().sendCustomEvent("SellerLoginMonitor", new TrackMap("case", "LoginManagerSaveLoginHavanaData")
                .addMap("expiresTime", loginUserData.expires)
                .addMap("loginTime", loginUserData.loginTime)
                .addMap("adjustSessionExpireTime", adjustExpiredTime)
                .addMap("accountLongId", accountEx.getLongNick())
                .addMap("nick", loginUserData.nick)
                .addMap("userId", loginUserData.userId)
                .addMap("havanaId", loginUserData.havanaId)
                .addMap("havanaSsoTokenExpiredTime", loginUserData.havanaSsoTokenExpiredTime)
                                                                             );

        // Session registration, cookie injection and storing the return data share one try. A
        // failure in any of them is only logged, and the method still saves history and the
        // account below.
        try {
            MtopWrapper.registerSessionInfo(loginUserData.sid, accountEx);

            Account tmpAccount = AccountManager.getInstance().getForeAccount();
            // 如果是当前前台帐号，需要写到session中去
            if (tmpAccount != null && tmpAccount.equals(accountEx)) {
                MtopWrapper.registerSessionInfo(loginUserData.sid, loginUserData.userId);
                final Application ctx = AppContext.getInstance().getContext();
                final String[] cookies = loginUserData.cookies;
                SessionManager sm = SessionManager.getInstance(ctx);
                // Pushes the response cookies into the SSO domains listed by the session manager.
                SyncCookieManager.injectCookie(cookies, sm.getSsoDomainList());
                sm.setUserId(String.valueOf(accountEx.getUserId()));
                // Stores the user id under a fixed preference key next to the session manager's
                // copy.
                PriviVel.global().putString("key_qap_session_store_userid", String.valueOf(accountEx.getUserId()));
                sm.setNick(accountEx.getNick());
                sm.setLoginToken(loginUserData.autoLoginToken);
            }
            // Keyed by the response's userId string, the same key getLoginReturnData and
            // recoverSessionManager later use.
            saveLoginReturnData(loginUserData.userId, loginReturnData);
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin("qn.login", e.getMessage());
        }

        // Runs even when the try above failed, so history and the account are saved in every case
        // that reaches this point.
        mAccountHistoryManager.saveHistoryAccount(accountEx, false);

        return AccountManager.getInstance().saveWithKeepLocalInfo(accountEx);
    }

    /**
     * Asks the login service for a new token for the account's current session and blocks until a
     * callback fires or 15 seconds pass. The site is sent only when isNeedSite is set, and
     * "enaliint" is used when the account's WW site domain is empty.
     */
    public Result<String> applyTokenFromMTopToken(final IAccount account, final boolean isNeedSite) {
        final Result<String> tokenResult = new Result<String>("", false, "", "");
        Map<String, String> myExtInfo = new HashMap<String, String>();
        String nickUse = account.getNick();
        myExtInfo.put("nick", nickUse);
        if (isNeedSite) {
            myExtInfo.put("site", TextUtils.isEmpty(account.getWWSiteDomain()) ? "enaliint" : account.getWWSiteDomain());
        }

        // 申请新sid，使用CountDownLatch将异步回调阻塞等待，最多15秒
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            // Registers the account's current sid and user id first, so the token request runs
            // under this account's session.
            MtopWrapper.registerSessionInfo(account.getMtopSid(), String.valueOf(account.getUserId()));
            // Each callback fills tokenResult, counts the latch down and then commits a
            // "RefreshSid" alarm. The waiting thread may therefore resume before the alarm is
            // sent.
            UserLoginServiceImpl.getInstance().applyToken(account.getUserSite(), String.valueOf(account.getUserId()), myExtInfo, new RpcRequestCallback() {
                @Override
                public void onError(RpcResponse rpcResponse) {
                    if (rpcResponse != null) {
                        // On a null response only the code "-1" is set, and the message keeps its
                        // initial value, so the alarm falls back to "unknown" when that value is
                        // empty.
                        tokenResult.code = rpcResponse.code + "";
                        tokenResult.success = false;
                        tokenResult.message = rpcResponse.message;
                    } else {
                        tokenResult.code = "-1";
                        tokenResult.success = false;
                    }

                    countDownLatch.countDown();

                    JSONObject args = new JSONObject();
                    args.put("loginPhase", "RefreshSid");
                    AppMonitor.Alarm.commitFail("ASLogin", "Login", args.toJSONString(), tokenResult.code, StringUtils.isEmpty(tokenResult.message) ? "unknown" : tokenResult.message);
                }

                @Override
                public void onSuccess(RpcResponse rpcResponse) {

                    tokenResult.code = "";
                    tokenResult.success = true;
                    tokenResult.message = "";
                    // A success whose token is missing or blank still reports success, but data
                    // keeps its initial value.
                    if (rpcResponse != null && rpcResponse.returnValue != null) {
                        if (StringUtils.isNotBlank(((MLoginTokenReturnValue) rpcResponse.returnValue).token)) {
                            tokenResult.data = ((MLoginTokenReturnValue) rpcResponse.returnValue).token;
                        }
                    }

                    countDownLatch.countDown();

                    JSONObject args = new JSONObject();
                    args.put("loginPhase", "RefreshSid");
                    AppMonitor.Alarm.commitSuccess("ASLogin", "Login", args.toJSONString());
                }

                @Override
                public void onSystemError(RpcResponse rpcResponse) {
                    if (rpcResponse != null) {
                        tokenResult.code = rpcResponse.code + "";
                        tokenResult.success = false;
                        tokenResult.message = rpcResponse.message;
                    } else {
                        tokenResult.code = "-1";
                        tokenResult.success = false;
                    }

                    countDownLatch.countDown();

                    JSONObject args = new JSONObject();
                    args.put("loginPhase", "RefreshSid");
                    AppMonitor.Alarm.commitFail("ASLogin", "Login", args.toJSONString(), tokenResult.code, StringUtils.isEmpty(tokenResult.message) ? "unknown" : tokenResult.message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin("qn.login", e.getMessage());
            IcbuTrack.monitorTrack("LogoutDialog",
                                   new TrackMap("entry", "applyTokenFromMTopToken")
                                           .addMap("loginId", account.getNick())
                                           .addMap("aliId", String.valueOf(account.getUserId()))
                                           .addMap("userSite", String.valueOf(account.getUserSite()))
                                           .addMap("trackFrom", "UserLoginServiceImpl_getInstance_applyToken")
                                           .addMap("responseCode", "")
                                           .addMap("responseMsg", e.getMessage())
                                           .addMap("responseMsgCode", "")
                                           .addMap("responseMsgInfo", ""));
            // Counts down here too, so when applyToken throws synchronously the wait below returns
            // at once instead of taking the full 15 seconds.
            countDownLatch.countDown();

            JSONObject args = new JSONObject();
            args.put("loginPhase", "RefreshSid");
            AppMonitor.Alarm.commitFail("ASLogin", "Login", args.toJSONString(), "-1", e.getMessage());
        }

        try {
            // The timeout result of await is ignored. If no callback arrives within 15 seconds,
            // tokenResult is returned in its initial failed state.
            countDownLatch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return tokenResult;
    }

    /**
     * Shows the login UI and, when wait is true, blocks the calling thread on uiLock until the
     * callback calls notifyApplyToken on success or cancel. When wait is false, the result is
     * returned at once and onLoginSuccess fills it in later.
     */
    public Result<String> applyTokenFromUILogin(IAccount account, TaobaoUIConfig.LoginUIType uiType, boolean wait) throws InterruptedException {
        final Result<String> result = new Result<String>("", false, "", "");
        LoginCaller.LoginHavanaCallback loginCallback = new LoginCaller.LoginHavanaCallback() {
            @Override
            public void onLoginCancle() {
                IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error").addMap("errMsg", "user cancel"));
                notifyApplyToken();
            }

            @Override
            public void onLoginSuccess(RpcResponse unifyLoginRes) {
                ImLog.dLogin("qn.login", "账号密码登录成功");
                IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "success"));

                // If saving the login throws, the waiting thread is released before the exception
                // is rethrown, so a blocked caller gets back a result that is still failed.
                try {
                    loginSuccess(account, unifyLoginRes, result);
                } catch (RuntimeException e) {
                    notifyApplyToken();
                    throw e;
                }

                // loginSuccess has just stored the new sid on the account, so it is registered
                // again to make later requests use it.
                if (StringUtils.isNotEmpty(account.getMtopSid())) {
                    //update sid
                    MtopWrapper.registerSessionInfo(account.getMtopSid(), String.valueOf(account.getUserId()));
                }

                // Tells in-process listeners through a local broadcast that the UI login
                // succeeded.
                LocalBroadcastManager.getInstance(AppContext.getInstance().getContext())
                                     .sendBroadcast(new Intent("ASUserLogin.success"));
                JSONObject args = new JSONObject();
                args.put("loginPhase", "UnifiedLoginSDK");
                AppMonitor.Alarm.commitSuccess("ASLogin", "Login", args.toJSONString());

                notifyApplyToken();
            }

            @Override
            public void onLoginFail(RpcResponse unifyLoginRes) {
                // The sign-in page stays open for another try, so the wait goes on until a
                // success or a cancel.
                if (unifyLoginRes == null) {
                    if (ImLog.debug()) {
                        ImLog.eLogin("qn.login", "账号密码登录失败:unifyLoginRes=null");
                    }
                    IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error").addMap("errMsg", "unifyLoginRes = null"));
                } else {
                    if (ImLog.debug()) {
                        ImLog.eLogin("qn.login", "账号密码登录失败:{code:" + unifyLoginRes.code + ",message:" + unifyLoginRes.message + ",msgCode:" + unifyLoginRes.msgCode + "}");
                    }
                    IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error")
                            .addMap("errMsg", unifyLoginRes.message)
                            .addMap("errCode", String.valueOf(unifyLoginRes.code)));
                }

                JSONObject args = new JSONObject();
                args.put("loginPhase", "UnifiedLoginSDK");
                AppMonitor.Alarm.commitFail("ASLogin", "Login", args.toJSONString(), unifyLoginRes == null ? "-1" : String.valueOf(unifyLoginRes.code), unifyLoginRes == null ? "unifyLoginRes = null" : unifyLoginRes.message);
            }

        };

        LoginCaller loginCaller = LoginCaller.instance();
        // The callback is registered before the UI is shown, so every callback from this login UI
        // reaches it.
        loginCaller.prepare(null, loginCallback);
        // The appearance is always the NORMAL one. uiType only controls the add-account flag
        // passed to showLogin.
        AliUserLogin.setLoginAppreanceExtions(TaobaoUIConfig.getALoginApprearanceExtensions(TaobaoUIConfig.LoginUIType.NORMAL));
        OpenAccountLoginService.getInstance().showLogin(AppContext.getInstance().getContext(), uiType == TaobaoUIConfig.LoginUIType.ADDACCOUNT, true);

        if (wait) {
            waitApplyToken();
        }

        return result;
    }

    /**
     * Order matters: the SDK is set up with the app config, packet capture is enabled, and then
     * the call blocks until the SDK reports it is ready.
     */
    public void initLoginSdk() {
        LoginSdk.initSdk(ConfigManager.getInstance());
        enablePack();
        LoginSdk.waitSdkReady();
    }

    /**
     * Copies site, login type, nick and user id from the response onto the account before saving.
     * This way saveLoginHavanaData and its foreground-account check see the new identity.
     * Long.valueOf throws when userId is not numeric.
     */
    public void loginSuccess(IAccount account, RpcResponse rpcResponse, Result<String> result) {
        LoginReturnData loginData = (LoginReturnData) rpcResponse.returnValue;
        AliUserResponseData userData = JSON.parseObject(loginData.data, AliUserResponseData.class);
        LoginCaller.instance().onLoginedLog(userData);
        account.setUserSiteEx(loginData.site);
        account.setAccountLoginTypeEx(0);
        account.setNickEx(userData.nick);
        account.setUserIdEx(Long.valueOf(userData.userId));
        saveLoginHavanaData(account, loginData, userData);
        // site为4时使用showLoginId作为登录名
        String loginId = loginData.site == 4 ? loginData.showLoginId : userData.nick;
        mAccountHistoryManager.updateLoginId(loginId, account.getUserId(), account.getUserSite());
        saveHistoryAccount(loginData, userData);
        // The result is filled last, so an exception in any earlier step leaves success false.
        result.data = userData.havanaSsoToken;
        result.success = true;
    }

    /**
     * Static, so it is shared by all LoginManager instances: notifyAll from any instance wakes
     * every thread blocked in waitApplyToken on any instance.
     */
    private static final Object uiLock = new Object();

    /**
     * Catches Throwable so that waking the waiters can never make a login callback fail.
     */
    public void notifyApplyToken() {
        try {
            synchronized (uiLock) {
                uiLock.notifyAll();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ImLog.eLogin("qn.login", e.getMessage());
        }
    }

    /**
     * Waits with no timeout. An interrupt ends the wait and is swallowed, so the caller goes on
     * with whatever the result holds at that moment.
     */
    public void waitApplyToken() {
        synchronized (uiLock) {
            try {
                uiLock.wait();
            } catch (InterruptedException e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Times are in seconds, since they are compared with currentTimeMillis divided by 1000.
     * Example: loginTime 1000, expires 5000 and now 1300 give 5000 + 300 = 5300. A non-positive
     * expiry gives now + 86400, which is one day. When now is not after loginTime, expiresTime is
     * returned unchanged, even if it is zero or negative.
     */
    private long adjustSessionExpireTime(long expiresTime, long loginTime) {
        long adjustExpiredTime = expiresTime;
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        if (currentTimeStamp > loginTime) { // 当前时间晚于loginTime
            if (expiresTime > 0) {
                adjustExpiredTime = expiresTime + (currentTimeStamp - loginTime); // 加上当前时间与loginTime的差值
            } else {
                //过期时间无效，设置过期时间1天
                adjustExpiredTime = (currentTimeStamp + 86400L);
            }
        }
        return adjustExpiredTime;
    }

}
