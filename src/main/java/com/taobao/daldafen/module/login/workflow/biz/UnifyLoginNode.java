/*
 * Performs the account login step. preExecute() merges incoming params into the node's own bundle
 * and settles the login mode, then execute() picks either a fresh or a recovered account.
 * tryGetSsoToken() moves the login call off the main thread when it is called there. The result
 * comes back through OnGetHavanaSsoToken to afterLoginHavana(), which writes the user id, nick,
 * token and mode into that bundle and reports Success. Later nodes read those keys, such as "un"
 * and "havana-token" in WWLoginNode.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.daldafen.module.login.utils.LoginUtils;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

public class UnifyLoginNode extends AbstractBizNode {
    private static final String sTAG = "UnifyLoginNode";
    protected AuthController authController = new AuthController();
    /**
     * Accumulates params across preExecute() and afterLoginHavana(); this is the bundle handed on
     * with Success.
     */
    private Bundle bundle = new Bundle();
    /**
     * Set in preExecute(); the value 2 selects the recover-account branch, and the mode is written
     * into the output bundle.
     */
    private int loginMode;

    public interface OnGetHavanaSsoToken {
        void onGetCompleted(Result<String> ssoToken, IAccount iAccount);
    }

    public void afterLoginHavana(Result<String> loginResult, IAccount account) {
        // On a null or unsuccessful result only an error is tracked; no status is set here.
        if (loginResult == null || !loginResult.success) {
            IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error").addMap("errMsg", "ssoToken is empty or unsuccess"));
            return;
        }
        bundle.putInt("account_type", 0);
        bundle.putLong("userId", account.getUserId());
        IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "success"));
        bundle.putString("un", account.getNick());
        bundle.putString("havana-token", loginResult.data);
        // Carries the mode chosen in preExecute() on to WelcomeBizNode, which uses it to pick its
        // account callbacks.
        bundle.putInt("login_mode", loginMode);
        setStatus(NodeState.Success, bundle);
        LoginUtils.setGuestLoginMode(false);
    }

    @Override
    public void execute(Context context, Bundle params) {
        preExecute(params);

        OnGetHavanaSsoToken onGetHavanaSsoToken = new OnGetHavanaSsoToken() {
            @Override
            public void onGetCompleted(Result<String> ssoToken, IAccount iAccount) {
                afterLoginHavana(ssoToken, iAccount);
            }
        };

        // Example: params with login_mode 2 and no down_grade reach the else branch, but with
        // down_grade true the mode becomes 0 and a fresh account is used.
        if (loginMode != 2) {
            //非恢复模式
            Account account = new Account();
            // Only the account type comes from params; every other field keeps its Account
            // default.
            account.setAccountLoginType(params.getInt("account_type", 0));
            tryGetSsoToken(account, onGetHavanaSsoToken, "UnifyLoginNode_execute2");
        } else {
            //恢复账号的 MtopToken 已失效，重新登录
            IAccount account = (Account) authController.recoverLoginResult().object;
            // Marks the recovered-account flow in the output bundle.
            bundle.putInt("login_page", 2);
            ImLog.eLogin(sTAG, "-- execute -- recover account -- mtoptoken expired! ");
            IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "UnifyLoginNode_execute").addMap("loginId", account == null ? "" : account.getNick())
                    .addMap("aliId", account == null ? "" : String.valueOf(account.getUserId())).addMap("userSite", account == null ? "" : String.valueOf(account.getUserSite())));
            tryGetSsoToken(account, onGetHavanaSsoToken, "UnifyLoginNode_execute");
        }
    }

    public int getLoginMode() {
        return 0;
    }

    public TaobaoUIConfig.LoginUIType getLoginUIType() {
        return TaobaoUIConfig.LoginUIType.NORMAL;
    }

    /**
     * 合并传入参数并确定 loginMode；降级时重置为普通模式，
     * 同时清空 userId
     */
    public void preExecute(Bundle bundle) {
        // getLoginMode() supplies the mode when params are null; subclasses may override it.
        loginMode = getLoginMode();
        if (bundle != null)
            this.bundle.putAll(bundle);
        if (bundle != null) {
            boolean isDowngrade = bundle.getBoolean("down_grade", false);
            ImLog.dLogin(sTAG, "preExecute -- isDowngrade " + isDowngrade);
            // The flag copied in by putAll is reset to false in the outgoing bundle, and the mode
            // is forced to normal.
            if (isDowngrade) {
                this.bundle.putBoolean("down_grade", false);
                this.loginMode = 0;
            } else {
                this.loginMode = bundle.getInt("login_mode", 0);
            }
        }
        this.bundle.putInt("login_mode", this.loginMode);
        // userId stays 0 until afterLoginHavana() stores the real one.
        this.bundle.putLong("userId", 0);
    }

    public void tryGetSsoToken(final IAccount account, final OnGetHavanaSsoToken onGetHavanaSsoToken, final String trackFrom) {
        // Called on the main thread, the login is submitted to ThreadManager as a task; on any
        // other thread it runs inline, so the callback may fire on either thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().submitTask("UnifyLoginNode", false, false, new Runnable() {

                @Override
                public void run() {
                    tryGetSsoTokenSync(account, trackFrom, onGetHavanaSsoToken);
                }

            });
        } else {
            tryGetSsoTokenSync(account, trackFrom, onGetHavanaSsoToken);
        }
    }

    public void tryGetSsoTokenSync(IAccount account, String trackFrom, OnGetHavanaSsoToken onGetHavanaSsoToken) {
        Result<String> ssoToken = null;
        try {
            // Cancels any pending login-UI wait before a new login starts.
            LoginController.getInstance().cancleUILoginWait();
            IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "tryGetSsoTokenSync").addMap("loginId", account == null ? "" : account.getNick())
                    .addMap("aliId", account == null ? "" : String.valueOf(account.getUserId())).addMap("trackFrom", trackFrom == null ? "unknown" : trackFrom).addMap("userSite", account == null ? "" : String.valueOf(account.getUserSite())));
            ssoToken = LoginController.getInstance().login(account, getLoginUIType(), true, trackFrom);
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        }
        // The callback runs in every case, with a null result after an exception.
        onGetHavanaSsoToken.onGetCompleted(ssoToken, account);
    }
}
