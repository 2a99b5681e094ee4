/*
 * Establishes login sessions for open accounts. It has two ways in: openAccountAutoLogin replays
 * the main open account's stored auto-login token, and applySsoToken requests a unified SSO token
 * for a target account and exchanges it in loginWithToken for a session applied to that account.
 * loginMainAndSubAccounts chains the SSO path over an account, the account at its employee id, and
 * then asynchronously every sub open account. Each entry point builds a Result that starts as a
 * failure and on success carries the session id (sid). When stored credentials prove unusable,
 * auth is removed through AuthController and a type-your-password message is set.
 */
package com.taobao.daldafen.module.login.aliuser;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.biz.autologin.AutoLoginBusiness;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.login.auth.controller.AuthController;

import java.util.List;

public class OpenAccountLoginManager {
    public static final String sTAG      = "OpenAccountLoginManager";
    /**
     * Response code that unifySsoTokenLogin must return for loginWithToken to treat the exchange
     * as a success.
     */
    private static final int    loginSuccessCode = 3000;

    /**
     * Used to drop the main account's stored auth when its auto-login credentials cannot be used;
     * protected so subclasses reach the same instance.
     */
    protected AuthController authController;

    static {
        ReportUtil.by(1902475557);
    }

    public OpenAccountLoginManager() {
        authController = new AuthController();
    }


    /**
     * Marks the account with login type 1 and shows showLoginId as its nick, or the mobile number
     * when that is empty. It stores the numeric userId as openUid; Long.valueOf throws if userId
     * is not a number. The data is then persisted under that userId, which is the key
     * openAccountAutoLogin later rebuilds from openUid.
     */
    public void applyLoginData(IAccount account, LoginReturnData loginReturnData, AliUserResponseData alUserResponseData) {
        account.setAccountLoginTypeEx(1);
        if (StringUtils.isNotEmpty(loginReturnData.showLoginId)) {
            account.setNickEx(loginReturnData.showLoginId);
        } else {
            account.setNickEx(loginReturnData.mobile);
        }
        account.setOpenUidEx(Long.valueOf(alUserResponseData.userId));
        LoginManager.saveLoginData(alUserResponseData.userId, loginReturnData);
    }


    /**
     * 账号申请淘宝登录态
     **/
    public Result<String> applyOpenAccountToken(IAccount account) {
        // Only main open accounts qualify; for null or sub accounts this returns null rather than
        // a failed Result, and it never requests SSO.
        if (account != null && account.isOpenAccountMain()) {
            LogUtil.i(sTAG, "OpenAccountApplyToken , account：" + account.getLongNick());
            return openAccountAutoLogin(account, false);
        } else {
            LogUtil.w(sTAG, "OpenAccountApplyToken , account is null !");
        }
        return null;
    }

    /**
     * 账号使用autologin进行登录
     **/
    public Result<String> openAccountAutoLogin(IAccount account, boolean isApplySSO) {
        // The shared result starts unsuccessful with empty fields, so every early return below
        // reports failure.
        Result<String> retSuccess = new Result<>("", false, "", "");
        if (account == null) {
            LogUtil.w(sTAG, "openAccountAutoLogin , account is null !");
            return retSuccess;
        }
        IAccount mainAccount;
        // A sub account is resolved to its main account through its open-account long nick,
        // because stored login data is kept per main account.
        if (account.isOpenAccountMain()) {
            mainAccount = account;
        } else {
            mainAccount = AccountManager.getInstance().getAccountByLongNick(account.getOpenAccountLongNick());
        }

        if (mainAccount == null) {
            LogUtil.w(sTAG, "openAccountAutoLogin , main account is null !");
            return retSuccess;
        }
        LogUtil.w(sTAG, "openAccountAutoLogin , account is " + account.getLongNick());
        try {
            // String.valueOf(openUid) rebuilds the userId key the data was saved under, for
            // example openUid 12345 becomes the key "12345".
            LoginReturnData loginReturnData = LoginManager.getLoginData(String.valueOf(mainAccount.getOpenUid()));
            if (loginReturnData != null) {
                AliUserResponseData alUserResponseData = JSON.parseObject(loginReturnData.data, AliUserResponseData.class);
                if (alUserResponseData != null) {
                    RpcResponse<LoginReturnData> response = new AutoLoginBusiness().autoLogin(alUserResponseData.autoLoginToken, alUserResponseData.userId, 100, false, "");
                    // The response goes to LoginController before its outcome is checked here,
                    // even when it is null.
                    com.taobao.login4android.login.LoginController.getInstance().processAutoLoginResponse(response, false);
                    // On success the fresh login data is saved again, replacing the stored token
                    // that the next auto-login will use.
                    if (response != null && "SUCCESS".equals(response.actionType)) {
                        LoginReturnData loginReturnDataTmp = response.returnValue;
                        AliUserResponseData alUserResponseDataTmp = JSON.parseObject(loginReturnDataTmp.data, AliUserResponseData.class);
                        LoginManager.saveLoginData(alUserResponseDataTmp.userId, loginReturnDataTmp);
                        // With SSO requested, success also needs the SSO exchange for the original
                        // account (possibly a sub account) to succeed. The returned data is the
                        // auto-login sid either way.
                        if (isApplySSO) {
                            Result<String> ssoTokenResult = applySsoToken(String.valueOf(mainAccount.getOpenUid()), alUserResponseDataTmp.sid, account);
                            if (ssoTokenResult != null && ssoTokenResult.success) {
                                retSuccess.success = true;
                                retSuccess.data = alUserResponseDataTmp.sid;
                            }
                        } else {
                            retSuccess.success = true;
                            retSuccess.data = alUserResponseDataTmp.sid;
                        }
                    } else if (response != null && !RpcException.isSystemError(response.code)) {
                        authController.removeAuth(mainAccount.getUserId(), null);
                        retSuccess.message = AppContext.getInstance().getContext().getString(R.string.login_failed_pls_type_pwd);
                    }
                    return retSuccess;
                } else {
                    // Stored data that does not parse into a user response is handled like a
                    // rejected token.
                    authController.removeAuth(mainAccount.getUserId(), null);
                    retSuccess.message = AppContext.getInstance().getContext().getString(R.string.login_failed_pls_type_pwd);
                }
            } else {
                authController.removeAuth(mainAccount.getUserId(), null);
                retSuccess.message = AppContext.getInstance().getContext().getString(R.string.login_failed_pls_type_pwd);
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, " autoLogin failed. " + account.getLongNick());
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        return retSuccess;
    }

    /**
     * Returns true once SSO succeeds for the given account and, when it has an employee record,
     * for the account at the employee id too. Sub open accounts are then handled in the
     * background, and their outcomes never change the return value.
     */
    public boolean loginMainAndSubAccounts(final String userId, final String sid, final Account account) {
        Result<String> retSuccess = applySsoToken(userId, sid, account);
        if (retSuccess != null && retSuccess.success) {
            // Reaching this line means applySsoToken accepted a non-null account, so account is
            // safe to dereference here.
            Employee employee = EmployeeManager.getInstance().getEmployee(account.getLongNick());
            if (employee != null) {
                Account mainAccount = AccountManager.getInstance().getAccountById(employee.getEmployeeId());
                // If no account exists for the employee id, applySsoToken rejects the null and
                // this method returns false.
                Result<String> subAccountRet = applySsoToken(userId, sid, mainAccount);
                if (subAccountRet == null || !subAccountRet.success) {
                    return false;
                }
            }
            // Fire-and-forget: each sub account gets its own SSO exchange with the same userId and
            // sid, and the results are discarded.
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<Account> subAccountList = AccountManager.getInstance().queryAllSubOpenAccounts(account.getLongNick());
                    if (subAccountList != null && !subAccountList.isEmpty()) {
                        for (Account subAccountItem : subAccountList) {
                            applySsoToken(userId, sid, subAccountItem);
                        }
                    }
                }
            }, "autoLoginAllOpenAccount", true);
            return true;
        }
        return false;
    }


    /**
     * 账号申请淘宝自动登录Token
     **/
    public Result<String> applySsoToken(String userId, String havanaId, IAccount back) {
        Result<String> retSuccess = new Result<>("", false, "", "");
        // All three inputs are required; a missing one yields the failure result without any
        // network call.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(havanaId) || back == null) {
            LogUtil.e(sTAG, "applyUnifySSOToken 失败，参数异常");
            return retSuccess;
        }
        LoginTokenResponseData response = null;
        try {
            // The SSO token is requested for the target account's userId; an exception leaves
            // response null, which is reported as failure below.
            response = UserLoginServiceImpl.getInstance().applyUnifySSOToken(100, userId, havanaId,
                    String.valueOf(back.getUserId()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null || response.returnValue == null) {
            LogUtil.e(sTAG, "applyUnifySSOToken 失败，接口异常：" + back.getLongNick());
            return retSuccess;
        } else {
            MLoginTokenReturnValue returnValue = (MLoginTokenReturnValue) response.returnValue;
            // The token from the returned value is exchanged for a session, and that exchange's
            // result is returned unchanged.
            return loginWithToken(returnValue.token, back);
        }
    }

    /**
     * 用ssotooken登录获取sid
     **/
    private Result<String> loginWithToken(String token, IAccount back) {
        Result<String> retSuccess = new Result<>("", false, "", "");
        try {
            LoginParam loginParam = new LoginParam();
            loginParam.token = token;
            loginParam.loginSite = 0;
            RpcResponse<LoginReturnData> response = UserLoginServiceImpl.getInstance().unifySsoTokenLogin(loginParam);
            // Success needs a non-null return value and exactly the expected success code; any
            // other code is a failure.
            if (response == null || response.returnValue == null || response.code != loginSuccessCode) {
                LogUtil.e(sTAG, "unifySSOToken 失败：" + back.getLongNick());
                return retSuccess;
            } else {
                LoginReturnData loginReturnData = response.returnValue;
                AliUserResponseData alUserResponseData = JSON.parseObject(loginReturnData.data, AliUserResponseData.class);
                // The session is applied to the target account through LoginManager, and its sid
                // becomes the result data.
                new LoginManager().applyLoginData(back, loginReturnData, alUserResponseData);
                LogUtil.v(sTAG, "淘宝登录态建立成功：" + back.getLongNick());
                retSuccess.success = true;
                retSuccess.data = alUserResponseData.sid;
                return retSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return retSuccess;
    }

}
