/*
 * Routes login requests for an account to a single shared LoginManager and merges concurrent token
 * and auto-login calls for the same account into one running task. applyToken and autoLogin store
 * one FutureTask per account long nick in loginMap, run it on the first caller's thread and make
 * later callers wait in get() for the same result. Both kinds of task take the shared lock, so
 * LoginManager's token and auto-login calls run one at a time. login() tries the token or
 * auto-login path first and uses UI login only when that fails or the nick is empty.
 */
package com.taobao.daldafen.module.login.aliuser;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ali.user.mobile.rpc.RpcResponse;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.daldafen.module.login.utils.LoginUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 负责做AliUser接口namespace隔离的入口调用类，只应该中转各个请求，开放给外部调用方用
 */

public class LoginController {
    /**
     * Suffixes added to the account's long nick to build loginMap keys, so one account can have an
     * applyToken task and an autoLogin task stored under different keys.
     */
    private static final String LOGIN_STATUS_APPLYTOKEN = "_applyToken";
    private static final String LOGIN_STATUS_AUTOLOGIN = "_autoLogin";

    /**
     * Shared by every applyToken and autoLogin task across all accounts; a task that cannot get it
     * within 16 seconds returns a failed Result without calling LoginManager.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * True only while login() is inside applyTokenFromUILogin; the finally block resets it even
     * when that call throws.
     */
    private volatile boolean isLogining = false;
    private LoginManager mLoginManager = new LoginManager();
    /**
     * Maps a key of long nick plus suffix to the task currently running for it; the thread that
     * ran the task removes the entry right after run(), so a later call starts a new task.
     */
    private ConcurrentHashMap<String, FutureTask<Result<String>>> loginMap = new ConcurrentHashMap<String, FutureTask<Result<String>>>(4);

    private LoginController(){

    }

    public static LoginController getInstance(){
        return SingletonHolder.sInstance;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance() call, so exactly one
     * LoginController is created without explicit locking.
     */
    public static class SingletonHolder{
        private static final LoginController sInstance = new LoginController();

        private SingletonHolder(){
        }
    }


    public void cancleUILoginWait(){
        mLoginManager.notifyApplyToken();
    }

    /**
     * Returns the constant 4 whatever the account or login state.
     */
    public int getPreLoginSite(){
        return 4;
    }

    public boolean isLogining(){
        return isLogining;
    }


    public void loginSuccess(Account account, RpcResponse rpcResponse, Result<String> result){
        mLoginManager.loginSuccess(account, rpcResponse, result);
    }

    /**
     * With a non-empty nick the token or auto-login path runs first and a success returns at once;
     * UI login runs only when isApplyToken is true. Example: nick set, isApplyToken false,
     * auto-login fails, so the failed Result is returned and no UI login happens.
     */
    @WorkerThread
    public Result<String> login(@NonNull IAccount account, @Nullable TaobaoUIConfig.LoginUIType loginUIType, boolean isApplyToken, String trackFrom) throws InterruptedException, RuntimeException {
        if (ImLog.debug()) {
            ImLog.dLogin("qn.login", "login account " + account+",trackFrom="+trackFrom);
        }
        // The @NonNull annotation is not enforced at runtime, so a null account is tracked and
        // then rejected with a RuntimeException.
        if(account == null){
            IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error")
                    .addMap("errMsg", "accountNull").addMap("trackFrom",trackFrom));
            throw new RuntimeException("account must not be null!");
        }
        mLoginManager.initLoginSdk();
        Result<String> result = null;
        // applyToken rejects an empty nick, so the token path is skipped and UI login is forced
        // whatever the caller passed.
        if(TextUtils.isEmpty(account.getNick())){
            isApplyToken = true;
        }else {
            IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "LoginController_login")
                    .addMap("loginId", account.getNick()).addMap("aliId", String.valueOf(account.getUserId()))
                    .addMap("trackFrom", trackFrom != null ? trackFrom : "unknown").addMap("userSite",String.valueOf(account.getUserSite())));
            result = applyTokenFromMTopTokenOrAutoLogin(account,trackFrom);
            if (result != null && result.success) {
                IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "success"));
                return result;
            }
            if(result != null) {
                IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error")
                        .addMap("errMsg", result.message).addMap("trackFrom",trackFrom).addMap("errCode", result.code).addMap("autoLogin", "true"));
            }
        }
        // If UI login throws, the exception is tracked and the method falls through to return the
        // earlier failed Result, or null when the nick was empty and no earlier attempt ran.
        if (isApplyToken) {
            LoginUtils.setGuestLoginMode(true);
            ImLog.eLogin("qn.login", "MTOP失效,尝试账号密码登录");
            try {
                isLogining = true;
                result = mLoginManager.applyTokenFromUILogin(account, loginUIType, true);
                return result;
            }catch (Exception e){
                e.printStackTrace();
                IcbuTrack.monitorTrack("loginHavana", new TrackMap("status", "error")
                        .addMap("errMsg", "unknown").addMap("exception", e.getMessage()));
            }finally {
                isLogining = false;
            }
        }
        return result;
    }

    @WorkerThread
    public Result<String> login(@NonNull IAccount account, @Nullable TaobaoUIConfig.LoginUIType loginUIType, boolean isApplyToken) throws InterruptedException, RuntimeException {
        return login(account, loginUIType, isApplyToken, null);
    }

    /**
     * If an autoLogin for the same account is already stored, this waits for that task's result
     * and does not start a token request. Otherwise it joins an existing applyToken task or starts
     * one.
     */
    @NonNull
    @WorkerThread
    public Result<String> applyToken(IAccount account,boolean isWw){
        if (ImLog.debug()) {
            ImLog.dLogin("qn.login", "applyToken account=" +account+",isWW="+isWw);
        }
        Result<String> result = new Result<String>("", false, "", "");
        // A null account or empty nick returns the default failed Result and creates no task.
        if(account == null || TextUtils.isEmpty(account.getNick())){
            QnTrackUtil.alermFail("Page_Login", "havana", "nick null", "");
            return result;
        }
        final String autoLoginKey = account.getLongNick()+LOGIN_STATUS_AUTOLOGIN;
        FutureTask<Result<String>> loginTask = loginMap.get(autoLoginKey);
        // The auto-login result stands in for the token result, so the two flows never run side by
        // side for one account through this path.
        if(loginTask != null){
            if (ImLog.debug()) {
                ImLog.dLogin("qn.login", "applyToken account " + account+",正在autoLogin");
            }
            try {
                result = loginTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }else {
            final String applyTokenKey = account.getLongNick()+LOGIN_STATUS_APPLYTOKEN;
            FutureTask<Result<String>> loginTask2 = loginMap.get(applyTokenKey);
            if (loginTask2 == null) {
                // Builds the task only; it does nothing until run() is called below. A lock
                // timeout or an interrupt while waiting for the lock ends the task without a call
                // to LoginManager.
                loginTask2 = new FutureTask<Result<String>>(new Callable<Result<String>>() {
                    @Override
                    public Result<String> call() throws Exception {
                        if(lock != null && lock.tryLock(16, TimeUnit.SECONDS)) {
                            try {
                                return mLoginManager.applyTokenFromMTopToken(account, isWw);
                            }finally {
                                lock.unlock();
                            }
                        }
                        return new Result<String>("", false, "", "");
                    }
                });
                // Two threads can both see no task above; putIfAbsent lets exactly one store its
                // task and run it, and the other takes the stored task and waits on it.
                FutureTask<Result<String>> putTask = loginMap.putIfAbsent(applyTokenKey, loginTask2);
                if (putTask == null) {
                    if (ImLog.debug()) {
                        ImLog.dLogin("qn.login", "applyToken account " + account + "：开始执行");
                    }
                    // FutureTask.run() keeps exceptions from the Callable inside the task, so the
                    // remove below runs even when the token request fails.
                    loginTask2.run();
                    // A caller that got the task between run() and this remove receives the
                    // finished result from get() at once.
                    loginMap.remove(applyTokenKey);
                } else {
                    if (ImLog.debug()) {
                        ImLog.dLogin("qn.login", "applyToken account " + account + "：有任务已经在执行，并且是在put的时候");
                    }
                    loginTask2 = putTask;
                }
            } else {
                if (ImLog.debug()) {
                    ImLog.dLogin("qn.login", "applyToken account " + account + "：有任务已经在执行");
                }
            }
            try {
                // Interruption or a failure inside the task leaves the default failed result in
                // place, so callers always get a non-null Result; an interrupt stays set.
                result = loginTask2.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    @WorkerThread
    public Result<String> autoLogin(@NonNull IAccount account){
        return autoLogin(account, null);
    }

    /**
     * Uses the same merge-and-run scheme as applyToken, keyed by the auto-login suffix, but does
     * not check for a running applyToken task for the account.
     */
    @NonNull
    @WorkerThread
    public Result<String> autoLogin(@NonNull IAccount account, String trackFrom){
        if (ImLog.debug()) {
            ImLog.dLogin("qn.login", "autoLogin account " + account+",trackFrom="+trackFrom);
        }
        Result<String> result = new Result<String>("", false, "", "");
        // A null account is tracked and gets the default failed Result instead of an exception.
        if(account == null){
            ImLog.eLogin("qn.login", "autoLogin not execute, account is null !");
            QnTrackUtil.alermFail("Page_Login", "sid", "account is null", "");
            return result;
        }
        final String autoLoginKey = account.getLongNick()+LOGIN_STATUS_AUTOLOGIN;
        FutureTask<Result<String>> loginTask = loginMap.get(autoLoginKey);
        if (loginTask == null) {
            loginTask = new FutureTask<Result<String>>(new Callable<Result<String>>() {
                @Override
                public Result<String> call() throws Exception {
                    // The lock is the one applyToken tasks use, so an auto-login can wait up to 16
                    // seconds behind a token request for any account before it fails.
                    if(lock != null && lock.tryLock(16, TimeUnit.SECONDS)) {
                        try {
                            return mLoginManager.autoLogin(account, trackFrom);
                        }finally {
                            lock.unlock();
                        }
                    }
                    return  new Result<String>("", false, "", "");
                }
            });
            FutureTask<Result<String>> putTask = loginMap.putIfAbsent(autoLoginKey, loginTask);
            if (putTask == null) {
                if (ImLog.debug()) {
                    ImLog.dLogin("qn.login", "autoLogin account " + account + "：开始执行");

                }
                loginTask.run();
                // Removed only by the thread that ran the task, after run() returns, so threads
                // that took putTask never remove an entry.
                loginMap.remove(autoLoginKey);
            } else {
                if (ImLog.debug()) {
                    ImLog.dLogin("qn.login", "autoLogin account " + account + "：有任务已经在执行，并且是在put的时候");

                }
                loginTask = putTask;
            }

        } else {
            if (ImLog.debug()) {
                ImLog.dLogin("qn.login", "autoLogin account " + account + "：有任务已经在执行");
            }
        }
        // A failure or interrupt leaves the default failed Result in place, as in applyToken.
        try {
            result = loginTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 先刷新mtseesionId，再用sessionid调用autologin接口
     * @param iAccount
     * @return
     * @throws RuntimeException
     * @throws InterruptedException
     */
    @WorkerThread
    public Result<String> applyTokenFromMTopTokenOrAutoLogin(IAccount iAccount) throws RuntimeException,InterruptedException {
        return applyTokenFromMTopTokenOrAutoLogin(iAccount, null);
    }

    /**
     * 先刷新mtseesionId，再用sessionid调用autologin接口
     * @param iAccount
     * @return
     * @throws RuntimeException
     * @throws InterruptedException
     */
    @WorkerThread
    public Result<String> applyTokenFromMTopTokenOrAutoLogin(IAccount iAccount,String trackFrom) throws RuntimeException,InterruptedException {
        // Tries a token refresh only when the MTop SID is not expired and returns at once on
        // success; in every other case the auto-login result is returned, whether it succeeded or
        // not. Example: an expired SID skips step 1 and goes straight to autoLogin.
        if (iAccount == null) {
            throw new RuntimeException("account must not be null!");
        }
        if (ImLog.debug()) {
            ImLog.dLogin("qn.login", "applyTokenFromMTopTokenOrAutoLogin account " + iAccount);
        }

        Result<String> result = null;
        // 1.先刷新SID->apply_token
        if (!iAccount.isMTopSidExpired()) {

            // applyToken may return the result of an auto-login already running for this account
            // instead of a token result.
            result = applyToken(iAccount, false);

            if (ImLog.debug()) {
                ImLog.dLogin("qn.login", "SID有效, applyToken " + (result.success ? "成功" : "失败="+result.message));
            }

            if (null != result && result.success) {
                return result;
            }

        }
        //2.调用autologin接口，软件后台刷新SID和ecode
        IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "applyTokenFromMTopTokenOrAutoLogin")
                .addMap("loginId", iAccount.getNick()).addMap("trackFrom",trackFrom != null ? trackFrom : "unknown").addMap("aliId",String.valueOf(iAccount.getUserId()))
                .addMap("userSite", String.valueOf(iAccount.getUserSite()))
                .addMap("isMTopSidExpired",String.valueOf(iAccount.isMTopSidExpired())));
        // May join an auto-login already running for the account, so the trackFrom passed here is
        // used only when this call starts the task.
        result = autoLogin(iAccount,trackFrom);
        if (ImLog.debug()) {
            ImLog.dLogin("qn.login", "尝试autologin接口,刷新SID和ecode...autoLogin " + (result.success ? "成功" : "失败="+result.message));
        }

        return result;
    }



}
