/*
 * Workflow node that completes the Jdy login after the account login step and publishes the
 * outcome in its bundle. execute copies its parameters, builds a userInfo bundle and, by
 * login_mode, adds an account (3), recovers a saved result or logs in with the token (2), or logs
 * in directly (any other value). Both login paths call AuthManager.unifyLogin, store the account
 * on success and end in setNodeStatus, which writes account details and sets Success or Failure on
 * the node the engine holds under this node's id. Failures go through dealWithLoginJdyFailed,
 * which may switch to downgrade mode and report Success instead of failing.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.api.exception.SimpleErrorCode;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

/**
 * 登录Jdy
 *
 */
public class LoginJdyNode extends AbstractBizNode {
    private static final String sTAG = "LoginJdyNode";
    /**
     * Output bundle: it starts as a copy of the execute parameters and gains account and status
     * keys before it is passed to setStatus.
     */
    private Bundle bundle = new Bundle();
    /**
     * Taken from the parameters in execute and logged in the failure path.
     */
    int loginMode = 0;
    /**
     * When true, a successful login also sends the login success broadcast.
     */
    private boolean isBindAccount = false;
    protected AuthManager mAuthManager = AuthManager.getInstance();
    protected AuthController mAuthController = new AuthController();
    private AccountManager mAccountManager = AccountManager.getInstance();
    private AccountHistoryManager mAccountHistoryManager = new AccountHistoryManager();

    public LoginJdyNode() {
    }

    public LoginJdyNode(boolean isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    @Override
    public void execute(Context context, Bundle param) {
        // A missing login_mode reads as 0 and takes the default branch.
        loginMode = param.getInt("login_mode", 0);
        bundle.putAll(param);
        final String un = param.getString("un");
        String havanaToken = param.getString("havana-token");
        long userId = param.getLong("userId");
        Bundle userInfo = new Bundle();
        userInfo.putLong("userId", userId);
        userInfo.putString("un", un);
        userInfo.putString("havana-token", havanaToken);
        userInfo.putInt("login_mode", loginMode);

        ImLog.dLogin(sTAG,"登录JDY:{mode:"+loginMode+"}");

        switch (loginMode) {
            case 3://添加账号
                doAddAccount(userInfo, un);
                break;
            case 2:
                // With a token, mode 2 logs in with it; without one, a recovered result holding an
                // account is reported directly, and only when it holds none does it fall back to
                // unifyJdy.
                if (StringUtils.isNotEmpty(havanaToken)) {
                    unifyJdy(userInfo, un);
                    return;
                }
                //recovery account
                AuthManager.LoginResult loginResult = mAuthController.recoverLoginResult();
                Account account = (Account) loginResult.object;
                if (account != null) {
                    // Passed with the flag true, so a recovered result with LOGIN_SUCCESS
                    // completes the node as Success, and any other status goes to the failure
                    // handling.
                    setNodeStatus(loginResult, account.getNick(), true);
                    return;
                }
                unifyJdy(userInfo, un);
                break;
            default:
                unifyJdy(userInfo, un);
                break;
        }

    }

    private void unifyJdy(Bundle userInfo, String un) {
        Log.e("jdy_offline_isLogin", String.valueOf(un));
        // A null result still reaches setNodeStatus with the flag false, where it is handled as a
        // failure.
        AuthManager.LoginResult result = mAuthManager.unifyLogin(userInfo);
        if (result != null) {
            int status = result.status;
            if (status == AuthManager.LoginResult.LOGIN_FAILED) {//登陆云旺失败
                ImLog.eLogin(sTAG, "QnLogin task: login failed");
            } else if (status == AuthManager.LoginResult.LOGIN_SUCCESS) {
                // On success the account becomes current and is recorded in the login history; on
                // LOGIN_FAILED only a log line is written and setNodeStatus handles the failure.
                mAccountManager.saveAndSetCurrentAccount((Account) result.object);
                mAccountHistoryManager.saveHistoryAccount((Account)result.object, false);//记录用户登录记录
            }
        }
        setNodeStatus(result, un, result != null ? true : false);
    }

    /**
     * 添加账号
     */
    private void doAddAccount(Bundle userInfo, String un) {
        AuthManager.LoginResult result = mAuthManager.unifyLogin(userInfo);
        if (result != null) {
            int status = result.status;
            if (status == AuthManager.LoginResult.LOGIN_FAILED) {//登陆云旺失败
                ImLog.eLogin(sTAG, "QnLogin task: login failed");
            } else if (status == AuthManager.LoginResult.LOGIN_SUCCESS) {
                // When the added account has the fore account's user id it is also saved as
                // current; every successful add is saved as a back account.
                if (((Account) result.object).getUserId() == mAccountManager.getForeAccountUserId()) {
                    mAccountManager.saveAndSetCurrentAccount((Account) result.object);
                }
                mAccountManager.saveAndSetBackAccount((Account) result.object);
                mAccountHistoryManager.saveHistoryAccount((Account)result.object, false);//记录用户登录记录
            }
        }
        setNodeStatus(result, un, result != null ? true : false);
    }

    public void setNodeStatus(AuthManager.LoginResult loginResult, String un, boolean loginResultStatus) {
        if (bundle == null) {
            return;
        }
        // The status is set on the node instance the engine holds for this id; if the engine has
        // none, nothing is reported.
        Node node = DefaultWrokflowEngine.getInstance().getNode(getUniqueId());
        if (node == null) {
            return;
        }
        // Only a non-null result with a non-null object and LOGIN_SUCCESS status takes the success
        // path; every other case goes to dealWithLoginJdyFailed.
        if(loginResult != null && loginResult.object != null){
            if (loginResult.status == AuthManager.LoginResult.LOGIN_SUCCESS) {
                Account account= (Account) loginResult.object;
                if (account != null) {
                    if (StringUtils.isNotBlank(account.getNick())) {
                        bundle.putString("un", un);
                    }
                    bundle.putBoolean("domain_is_new_user", account.isNewUser());
                    bundle.putLong("userId", account.getUserId());
                    bundle.putString("un", account.getNick());
                    bundle.putString("wwsite", account.getLoginWwsite());
                    // Auto-login is true when unset and for ONLINE or HIDDEN; any other code gives
                    // false.
                    boolean autoLoginWW = account.getAutoLoginWW() == null
                            || account.getAutoLoginWW().intValue() == WWOnlineStatus.ONLINE.getCode()
                            || account.getAutoLoginWW().intValue() == WWOnlineStatus.HIDDEN.getCode();
                    bundle.putBoolean("alw", autoLoginWW);
                    if (account.getDomain() != null) {
                        bundle.putInt("custom-type", account.getDomain());
                        // Domain 8 turns alw off even when the status above allowed it.
                        if (account.getDomain() == 8)
                        {
                            bundle.putBoolean("alw", false);
                        }
                    }
                    bundle.putString("top_access_token", account.getTopAccesstoken());
                }
                // With a false flag, login_page is set to 2, a toast asks for the password and the
                // node ends in Failure.
                if(!loginResultStatus) {
                    bundle.putInt("login_page", 2);
                    ToastUtils.showLong(AppContext.getInstance().getContext(), R.string.login_failed_pls_type_pwd);
                }
                bundle.putBoolean("is_login_success", loginResultStatus);
                if (isBindAccount && loginResultStatus) {
                    LoginWorkflow.sendLoginSuccessBroadcast();
                }
                node.setStatus(loginResultStatus ? NodeState.Success : NodeState.Failure, bundle);
            } else {
                // login failure
                dealWithLoginJdyFailed(loginResult, node, un);
            }
        } else {
            dealWithLoginJdyFailed(loginResult, node, un);
        }
    }

    private void dealWithLoginJdyFailed(AuthManager.LoginResult loginResult, Node node, String un) {
        ImLog.dLogin(sTAG,"dealWithLoginJdyFailed -- loginMode "+loginMode);
        boolean isAdd = false;
        if (loginResult != null) {
            Object object = loginResult.object;
            // A message is shown only when the result object is a SimpleErrorCode; any other
            // object is ignored.
            if(object != null && object instanceof SimpleErrorCode){
                ToastUtils.showLong(AppContext.getInstance().getContext(), ((SimpleErrorCode) loginResult.object).getMessage());
            }
        }
        bundle.putString("un", un);
        // account_type 1, copied from the parameters, marks an add, and an add never takes the
        // downgrade branch.
        isAdd = 1 == bundle.getInt("account_type") ? true : false;
        bundle.putInt("login_page", 2);
        // login_mode is reset to 0 in the outgoing bundle before either branch.
        bundle.putInt("login_mode", 0);

        // Downgrade reports Success with down_grade, alw and wwsite set; IsDowngrade reads
        // down_grade, and DowngradeJdyNode reads un, alw and wwsite to build the account locally.
        if (!isAdd && mAuthController.checkNeedDowngrade(bundle, loginResult)) {//降级处理，重新创建账号
            bundle.putBoolean("alw", true);
            bundle.putBoolean("down_grade", true);
            bundle.putString("wwsite", mAuthController.getWWSiteByNick(un));
            node.setStatus(NodeState.Success, bundle);
        } else {
            // Otherwise the stored auto-login token for this nick is cleared, and a stored account
            // with that nick is logged out by its long nick before the node fails.
            mAccountManager.cleanAutoLoginToken(un);
            Account account = mAccountManager.getAccountByNick(un);
            if (account != null) {
                mAccountManager.logout(account.getLongNick());
            }
            node.setStatus(NodeState.Failure, bundle);
        }
    }

    @Override
    public boolean runInUIThread() {
        return false;
    }
}
