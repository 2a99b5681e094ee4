/*
 * Implements LoginService mostly by delegation. Login and recovery requests run a LoginWorkflow
 * through the DefaultWrokflowEngine singleton. Logout and exit requests go to an AuthController
 * created per instance or to the shared AuthManager, and account switches go to
 * MultiAccountManager. login(int) always starts the workflow on a new thread at maximum priority;
 * recoverLogin does so only when called on the main looper. login(Bundle) runs the workflow on the
 * caller's thread.
 */
package com.taobao.daldafen.module.login.api;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

public class LoginServiceImpl implements LoginService {

    private static final String TAG = "LoginServiceImpl";

    protected AuthController mAuthController;

    protected AuthManager mAuthManager;

    public LoginServiceImpl() {
        mAuthController = new AuthController();
        // The AuthManager singleton is cached here, although checkAndRecover still calls
        // getInstance directly.
        mAuthManager = AuthManager.getInstance();
    }

    private void checkAndRecover() {
        // The recover bundle from AuthManager goes into the same LoginWorkflow that the login
        // methods use.
        Bundle bundle = AuthManager.getInstance().checkAndGetRecoverBundle();
        DefaultWrokflowEngine.getInstance().execute(new LoginWorkflow(bundle));
    }

    @Override
    public void login(final int page) {
        // The only entry in the bundle is the requested page, under the key login_page.
        final Bundle bundle = new Bundle();
        bundle.putInt("login_page", page);
        // The workflow runs on its own thread, so this method returns as soon as the thread has
        // started.
        final Thread thread = new Thread("showPageLoginThread") {
            @Override
            public void run() {
                DefaultWrokflowEngine.getInstance().execute(new LoginWorkflow(bundle));
            }

        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void recoverLogin() {
        // Any pending UI login wait is cancelled first, on the caller's thread, before recovery
        // begins.
        LoginController.getInstance().cancleUILoginWait();
        // A thread is started only on the main looper; from any other thread, checkAndRecover runs
        // synchronously and blocks the caller until the workflow returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final Thread thread = new Thread("recoverLoginThread") {
                @Override
                public void run() {
                    checkAndRecover();
                }
            };
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } else {
            checkAndRecover();
        }
    }

    @Override
    public void login(Bundle bundle) {
        // Runs the workflow on the caller's thread, unlike login(int).
        DefaultWrokflowEngine.getInstance().execute(new LoginWorkflow(bundle));
    }

    @Override
    public void cancelLogin() {
        LoginController.getInstance().cancleUILoginWait();
    }

    @Override
    public void exit(boolean forceQuit) {
        mAuthController.exit(forceQuit);
    }

    @Override
    public boolean loginHisAccount(String longLoginId) {
        Account account = AccountManager.getInstance().getAccount(longLoginId);
        return MultiAccountManager.getInstance().loginHisAccount(account);
    }

    @Override
    public boolean logoutAccount(String longLoginId, boolean recover) {
        // The TrackFrom label records this entry point for the logout.
        return mAuthManager.logout(longLoginId, recover, new TrackFrom("LoginServiceImpl_logoutAccount"));
    }

    @Override
    public void logoutAndShowLoginPage(final String longLoginId) {
        mAuthController.logoutAndShowLoginPage(longLoginId);
    }

    /**
     * Makes the same AuthManager call as logoutWithCallbackSerial, so the two methods behave alike
     * here.
     */
    @Override
    public boolean logoutHisAccount(String longLoginId, boolean recover) {
        return mAuthManager.logoutWithCallbackSerial(longLoginId, recover);
    }

    @Override
    public boolean logoutWithCallbackSerial(String longLoginId, boolean recover) {
        return mAuthManager.logoutWithCallbackSerial(longLoginId, recover);
    }

    @Override
    public void restartAndLogin() {
        mAuthController.restartAndLogin();
    }

    @Override
    public void safeLogoutAll(boolean showLoginUI) {
        mAuthController.safeLogoutAll(showLoginUI);
    }

    @Override
    public void safeLogoutCurrent(boolean showLoginUI) {
        mAuthController.safeLogoutCurrent(showLoginUI);
    }

    @Override
    public boolean switchAccount(String longLoginId) {
        // Always passes switch type 3; the caller cannot choose the type through this entry point.
        return MultiAccountManager.getInstance().switchAccount(longLoginId, 3);
    }
}
