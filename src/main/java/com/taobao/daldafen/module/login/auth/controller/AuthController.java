/*
 * Handles account logout, expired sessions and relogin for the login module. The expiry handlers
 * first drop the report while the login workflow is running, or if it has never started in the
 * main process. They also drop it when its session or token no longer matches the stored account.
 * Otherwise they clean the session, log out, stop the workflow and open a logout dialog with a
 * filled Bundle. Logout-all runs one logout per account against a shared AtomicInteger. Whichever
 * logout brings it to zero calls exitAndLogin, which posts delayed UI cleanup and a logout
 * broadcast to the main thread.
 */
package com.taobao.daldafen.module.login.auth.controller;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficUtils;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.mvp.view.LogoutDialogActivity;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.api.exception.SimpleErrorCode;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * authorization manage
 */
public class AuthController {
    protected AuthManager                   authManager = AuthManager.getInstance();
    private final AccountManager accountManager = AccountManager.getInstance();
    protected MultiAccountManager           multiAccountManager  = MultiAccountManager.getInstance();
    /**
     * Text of the tag plus a fresh UUID; cleanSession uses it as the task key when submitting
     * work.
     */
    protected String uniqueId = new StringBuilder(sTag).append(" ").append(UUidUtils.getUUID()).toString();


    private static final String sTag = "AuthController";



    /**
     * A null account counts as needing relogin, as does any account whose session check with
     * argument 1 reports expiry.
     */
    public boolean needReLogin(final IAccount account) {
        if (account == null || account.isJdySessionExpired(1)) {
            return true;
        }
        return false;
    }

    /**
     * Silently does nothing when no account matches the id; otherwise the session cleanup runs on
     * a worker thread, not the caller's.
     */
    public void cleanSession(String userId) {
        final Account account = accountManager.getAccount(userId);
        if (account == null)
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                authManager.cleanSession(account.getUserId());
            }
        };
        ThreadManager.getInstance().submitTask(uniqueId, false, true, runnable);
    }

    /**
     * Every call decrements the shared counter after its own logout. Only the call that reaches
     * zero runs exitAndLogin. For example, with three accounts the count goes 3→2→1→0, and just
     * the last finisher triggers it. The enum value is mapped to the reLogin and isExit flags.
     */
    private void safeLogout(Account account, boolean cleanToken,LogoutResult result,AtomicInteger count) {
        if(ImLog.debug()){
            ImLog.dLogin(sTag,"logoutEach Begin. reason="+result.reason+",id="+account.getLongNick()+",thread="+Thread.currentThread().getName()+",count="+count.get());
        }
        authManager.logout(account.getLongNick(), cleanToken, new TrackFrom("AuthController_safeLogout"));
        int ret = count.decrementAndGet();
        if(ImLog.debug()){
            ImLog.dLogin(sTag,"logoutEach End. reason="+result.reason+",id="+account.getLongNick()+",thread="+Thread.currentThread().getName()+",count="+count.get());
        }
        if (ret == 0) {
            exitAndLogin(cleanToken, result == LogoutResult.RESULT_TO_LOGIN, result == LogoutResult.RESULT_EXIT_APP);
        }
    }

    private boolean switchAccount(String longNick) {

        // On a successful switch, the module callback (if registered) gets
        // configModuleStep(false).
        boolean result = multiAccountManager.switchAccount(longNick, 0);
        if (result) {
            if (LoginModule.getSwitchAccountCallback() != null) {
                LoginModule.getSwitchAccountCallback().configModuleStep(false);
            }
        }
        return result;
    }

    public void exitAndLogin(final boolean cleanToken,final boolean reLogin,final boolean isExit){
        Handler handler = new Handler(Looper.getMainLooper());
        // Cleanup runs on the main looper after 200 ms when relogging in, else after 100 ms. The
        // event carries 1 when exiting and 0 otherwise, and killSelf gets the same flag.
        handler.postDelayed(() -> {
            MsgBus.postMsg(new CleanUIEvent(isExit?1:0));
            killSelf(isExit);
        }, reLogin ?200l:100l);
        // The login request is made right away on the calling thread, so it starts before the
        // delayed cleanup runs. Mode 2 is used when the token is cleared, 1 otherwise.
        if(reLogin){
            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
            if (loginService != null) {
                loginService.login(cleanToken ? 2 : 1);
            }
        }
    }
    /**
     * 传递 nick 获取 ww site
     */
    public String getWWSiteByNick(String nick) {
        AccountEntity accountEntity = accountManager.getAccountByNick(nick);
        String wwSite=null;
        if (accountEntity != null){
            wwSite=accountEntity.getLoginWwsite();
        }
        // Falls back to "enaliint" when the account is unknown or has no site stored.
        if(TextUtils.isEmpty(wwSite)) {
            wwSite = "enaliint";
        }
        return wwSite;
    }

    /**
     * 以当前前台账号构造登录成功结果
     */
    public AuthManager.LoginResult recoverLoginResult(){
        // Always reports LOGIN_SUCCESS, even when there is no foreground account and the object is
        // null.
        AuthManager.LoginResult result = new AuthManager.LoginResult();
        AccountEntity currentAccount = accountManager.getForeAccount();
        result.object = currentAccount;
        result.status = AuthManager.LoginResult.LOGIN_SUCCESS;
        return result;
    }
    /**
     * checkcode login
     */
    public boolean checkNeedDowngrade(Bundle boundle, AuthManager.LoginResult loginResult){
        // A null result means downgrade. A missing bundle, a blank "un" value or any status other
        // than LOGIN_FAILED means no downgrade.
        if (loginResult == null)
            return true;
        if (boundle == null || StringUtils.isBlank(boundle.getString("un")) || loginResult.status != AuthManager.LoginResult.LOGIN_FAILED) {
            return false;
        }
        // Expects a failed result to carry a SimpleErrorCode; a different type would throw
        // ClassCastException here.
        SimpleErrorCode errorCode = (SimpleErrorCode) loginResult.object;
        if (errorCode == null) {
            return true;
        }
        // Only LOGIN_DOWNGRADE and EXCEPTION ask for a downgrade; getErrorType resolves the type
        // from the full code on first use.
        switch(errorCode.getErrorType()) {
        case LOGIN_DOWNGRADE:
        case EXCEPTION:
            return true;
        default:
            break;
        }
        return false;
    }


    /**
     * 处理登录/Session 过期逻辑
     *
     * @param jdySession
     * @param expireUser
     * @param errorMsg
     */
    public void handleSessionExpire(String jdySession,Long expireUser,String errorMsg){
        if(ImLog.debug()){
            ImLog.eLogin(sTag,"handleSessionExpire. expireUser="+expireUser+",errMsg="+errorMsg+",jdySession="+jdySession);
        }
        // In the main process, an expiry that comes before the workflow was ever created is
        // ignored; so is one that comes while the workflow runs.
        if(DefaultWrokflowEngine.getInstance().getWorkflow()==null && ProcessUtils.isMainProcess()){
            ImLog.dLogin(sTag,"handleSessionExpire DefaultWrokflowEngine is not executed");
            return;
        }
        if(DefaultWrokflowEngine.getInstance().working()){
            ImLog.dLogin(sTag,"handleSessionExpire DefaultWrokflowEngine is working");
            return;
        }
        final AccountEntity curAccount = accountManager.getForeAccount();
        // expireUser is unboxed here, so it must not be null.
        final Account account = accountManager.getAccount(expireUser.longValue());
        if (account != null) {
            // The expired account is treated as the foreground one when the nicks match.
            boolean curSession = (curAccount != null) && StringUtils.equals(curAccount.getNick(),account.getNick());
            // When a session value is given and differs from the one stored for the account, the
            // report is for another session and nothing is done.
            if (StringUtils.isNotEmpty(jdySession) && !jdySession.equals(account.getJdyUsession())) {
                ImLog.dLogin(sTag,"handleSessionExpire jdySession change");
                return;
            }
            cleanSession(account.getLongNick());
            if(ImLog.debug()){
                ImLog.dLogin(sTag,"handleSessionExpire, logout ww. nick="+account.getNick());
            }
            // Logs out without showing login, without deleting the account and without the exit
            // broadcast; the dialog opened below handles the user side.
            logout(account.getLongNick(), false, false,false);
            DefaultWrokflowEngine.getInstance().forceStopLoginWorkFlow();
            Bundle bundle = new Bundle();
            bundle.putString("key_account_id", account.getLongNick());
            if(!TextUtils.isEmpty(errorMsg))
                bundle.putString("errorMsg", errorMsg);
            bundle.putInt("whyCallMe", 11);
            // When the foreground account expired, the accounts from queryAccountList(1) are tried
            // in order and the first successful switch sets "switched". An empty list sets
            // "isCurAcc" instead. If every switch fails, neither flag is set.
            if(curSession){
                List<Account> accs = accountManager.queryAccountList(1);
                if(accs.size()>0){
                    for (Account acc : accs) {
                        if (switchAccount(acc.getLongNick())) {
                            if(ImLog.debug()){
                                ImLog.dLogin(sTag,"current account session expired, switch to "+acc.getNick());
                            }
                            bundle.putBoolean("switched",true);
                            break;
                        }
                    }
                }else{
                    bundle.putBoolean("isCurAcc", true);
                }
            }
            bundle.putString("trackFrom", "handleSessionExpire");
            LogoutDialogActivity.start(AppContext.getInstance().getContext(),bundle);
            IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "handleSessionExpire").addMap("extra","11"));
        }
    }

    /**
     * autoLogin 过期走这个处理
     *
     * @param expireUser
     * @param token
     */
    public void handleAutoLoginExpire(long expireUser,String token) {
        // Passes an empty error code and "unknown" as the source.
        handleAutoLoginExpire(expireUser,token,"","unknown");
    }
    /**
     * autoLogin 过期走这个处理
     * @param expireUser
     * @param token
     * @param loginErrorCode
     * @param trackFrom
     */
    public void handleAutoLoginExpire(long expireUser,String token,String loginErrorCode, String trackFrom){
        final Account account = accountManager.getAccount(expireUser);
        if (account == null)
            return;
        if(ImLog.debug()){
            ImLog.dLogin(sTag,"handleAutoLoginExpire account="+account.getLongNick()+",token="+token);
        }
        if(DefaultWrokflowEngine.getInstance().getWorkflow()==null && ProcessUtils.isMainProcess()){
            ImLog.dLogin(sTag,"handleAutoLoginExpire DefaultWrokflowEngine is not executed");
            return;
        }
        if(DefaultWrokflowEngine.getInstance().working()){
            ImLog.dLogin(sTag,"handleAutoLoginExpire DefaultWrokflowEngine is working");
            return;
        }
        // With no foreground account the expiry is ignored.
        if(accountManager.getForeAccount()==null){
            return;
        }
        // A token that no longer matches the stored one means the account already has a newer
        // token, so nothing is done.
        if (StringUtils.isNotEmpty(token) && !token.equals(account.getMtopToken())) {
            if(ImLog.debug()){
                ImLog.dLogin(sTag,"handleAutoLoginExpire token change. token="+account.getMtopToken());
            }
            return;
        }
        cleanSession(account.getLongNick());
        if(ImLog.debug()){
            ImLog.dLogin(sTag,"handleAutoLoginExpire, logout. nick="+account.getNick());
        }
        logout(account.getLongNick(), false, false,false);
        DefaultWrokflowEngine.getInstance().forceStopLoginWorkFlow();
        Bundle bundle = new Bundle();
        bundle.putString("key_account_id", account.getLongNick());
        bundle.putInt("whyCallMe", 11);
        // Unlike session expiry, this path always marks the dialog as being for the current
        // account and tries no account switch.
        bundle.putBoolean("isCurAcc", true);
        bundle.putString("loginErrorCode",loginErrorCode);
        bundle.putString("trackFrom",trackFrom);
        LogoutDialogActivity.start(AppContext.getInstance().getContext(),bundle);
        IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "handleAutoLoginExpire").addMap("extra","11").addMap("loginId", account.getNick())
            .addMap("aliId",String.valueOf(expireUser)).addMap("responseCode",loginErrorCode).addMap("trackFrom",trackFrom==null?"unknown":trackFrom).addMap("token",token));
    }

    public void safeLogoutCurrent(final boolean cleanToken){

        ImLog.dLogin(sTag, "safeLogoutCurrent: " + cleanToken);
        final LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        TrafficUtils.cancelTrafficAlarm(AppContext.getInstance().getContext());
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // With no current account and no account in state 1, it only clears the UI and
                // opens login with mode 0, skipping the broadcast below.
                List<Account> accts = accountManager.queryAccountList(1);
                Account curAccount = accountManager.getCurrentAccount();
                if(curAccount==null && (accts==null || accts.isEmpty())){
                    MsgBus.postMsg(new CleanUIEvent(1));
                    if (loginService != null) {
                        loginService.login(0);
                    }
                    return ;
                }
                // UI cleanup and relogin happen only when the current-account logout reports
                // success; the broadcast after this block is sent either way.
                if(authManager.logoutCurrentAccount(accountManager.getForeAccountLongNick(),cleanToken)){
                    if(LoginModule.getResourceCallback() != null)
                        LoginModule.getResourceCallback().sendCleanUIEvent(true);
                    if (loginService != null) {
                        loginService.login(cleanToken?2:1);
                    }
                }
                Intent intent = new Intent("qn_logout");
                intent.setPackage(AppContext.getInstance().getContext().getPackageName());
                AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
            }
        },"safe_logout",true);

    }

    /**
     * Both values carry code 1; safeLogout tells them apart by identity, and reason is used only
     * in logs.
     */
    public enum LogoutResult{
        RESULT_TO_LOGIN(1,"goToLogin"),
        RESULT_EXIT_APP(1,"exit");
        LogoutResult(int code,String reason){
            this.code = code;
            this.reason = reason;
        }
        public int code;
        public String reason;
    }

    public void safeLogoutAll(boolean cleanToken) {
        safeLogoutAll(cleanToken, LogoutResult.RESULT_TO_LOGIN);
    }

    /**
     * With cleanToken, every logged-in account is logged out; otherwise the accounts in states 1
     * or 2 are. An empty list only clears the UI, so exitAndLogin never runs on that path.
     */
    private void safeLogoutAll(final boolean cleanToken,final LogoutResult logoutResult) {
        ImLog.dLogin(sTag, "safeLogoutAll " + logoutResult.reason);
        TrafficUtils.cancelTrafficAlarm(AppContext.getInstance().getContext());
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<Account> needLogoutList = null;
                    if(cleanToken){
                        needLogoutList = accountManager.queryLoginedList();
                    }else{
                        needLogoutList = accountManager.queryAccountList(new int [] {1,2});
                    }
                    if(needLogoutList==null || needLogoutList.isEmpty()){
                        if(LoginModule.getResourceCallback() != null)
                            LoginModule.getResourceCallback().sendCleanUIEvent(true);
                        return ;
                    }
                    // The counter is set to the full size before any logout starts, so no early
                    // finisher can reach zero too soon.
                    final AtomicInteger count = new AtomicInteger(needLogoutList.size());
                    // A single account is logged out on this worker thread; several accounts each
                    // get their own task.
                    if(needLogoutList.size()==1){
                        safeLogout(needLogoutList.get(0),cleanToken,logoutResult,count);
                    }else{
                        for(Account account :needLogoutList){
                            final Account needLogout = account;
                            Runnable runnable = new Runnable(){
                                @Override
                                public void run() {
                                    safeLogout(needLogout,cleanToken,logoutResult,count);
                                }
                            };
                            ThreadManager.getInstance().submit(runnable,"exitAndLogin",false);
                        }
                    }
                }
            },"safeLogoutAll",false);

    }
    public void cleanTokenAndLogin(final String longNick){
        Runnable r = new Runnable() {
            public void run() {
                // Looks the account up after logout and clears its session and auto-login token
                // before asking for login with mode 1.
                accountManager.logout(longNick);
                AccountEntity account = accountManager.getAccount(longNick);
                if(account != null){
                    authManager.cleanSession(account.getUserId());
                    accountManager.cleanAutoLoginToken(account.getNick());
                }

                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if (loginService != null) {
                    loginService.login(1);
                }
            }
        };
        ThreadManager.getInstance().submit(r, "cleanTokenAndLogin", false);
    }
    public void killSelf(boolean killImmediately){
        // When exiting, each receiver class listed by the callback is set to disabled (state 2)
        // with the don't-kill-app flag (1). The broadcast below is always sent, with "is_exit"
        // matching the argument.
        if(killImmediately){
            PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
            if(LoginModule.getResourceCallback() != null) {
                List dontKillReceiver = LoginModule.getResourceCallback().getDontKillReceiver();
                if (dontKillReceiver != null && !dontKillReceiver.isEmpty()) {
                    Iterator e = dontKillReceiver.iterator();

                    while (e.hasNext()) {
                        Class cls = (Class) e.next();
                        pm.setComponentEnabledSetting(new ComponentName(AppContext.getInstance().getContext(), cls), 2, 1);
                    }
                }
            }
        }
        Intent intent = new Intent("qn_logout");
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra("is_exit",killImmediately);
        AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
    }
    public void logoutAndShowLoginPage(final String accountId){
        // Shows the login page and sends the logout broadcast, but keeps the account.
        logout(accountId,true,false,true);
    }
    private void logout(final String accountId,final boolean showLoginActivity,final boolean delAccount,final boolean exit){
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // delAccount goes to the manager's second argument. The broadcast and the login
                // request follow the logout in that order, on the same worker thread.
                authManager.logout(accountId, delAccount, new TrackFrom("AuthController_logout"));
                if(exit){
                    Intent intent = new Intent("qn_logout");
                    intent.setPackage(AppContext.getInstance().getContext().getPackageName());
                    AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
                }
                if (showLoginActivity) {
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    if (loginService != null) {
                        loginService.login(0);
                    }
                }
            }
        }, "logout", true);
    }
    public void restartAndLogin(){
        // Clears the token, relogs in with mode 2 and schedules cleanup after 200 ms; receivers
        // are not disabled because isExit is false.
        exitAndLogin(true,true,false);
    }
    public void exit(final boolean cleanToken){
        // Logs out every matching account; the last one to finish runs exitAndLogin with isExit
        // true and no relogin.
        safeLogoutAll(cleanToken,LogoutResult.RESULT_EXIT_APP);
    }
}
