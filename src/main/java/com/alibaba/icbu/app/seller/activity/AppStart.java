/*
 * Runs as the launch screen and decides where the user goes next. onCreate records the start time,
 * sets up screen size, language and layout, puts a saved account with a token into the session,
 * and starts app runtime setup. onStart then routes the user. With no usable account it opens the
 * login page. Online with a timed-out token, it first refreshes the token through
 * AppLaunchPresenter, which answers through refreshTokenSuccess or refreshTokenFailed. Otherwise
 * it logs in with the stored token and opens the main screen, falling back to logout and the login
 * page if that login fails.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.LoginMainActivity;
import com.alibaba.icbu.app.seller.user.UserSession;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.presenter.AppLaunchPresenter;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.AppStartTrackUtil;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.icbu.app.seller.util.SellerLanguageUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

/**
 * APP启动
 */
public class AppStart extends BaseActivity{

    
    /**
     * Read in judgeLoginType and used later by loginAppByToken, including after the asynchronous
     * refresh answers.
     */
    private AccountInfo mAccountInfo;
    /**
     * Made lazily, only when a token refresh is needed, so it stays null on most launches;
     * onDestroy checks for that.
     */
    private AppLaunchPresenter mAppLaunchPresenter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the base class's set-up falls after the tracked start
        // point.
        AppStartTrackUtil.trackStartupTime();
        ScreenSizeInfo.getInstance().initScreenInfo(this);
        super.onCreate(savedInstanceState);
        createPage("appstart");
        LanguageInterface.getInstance().setAppLanguage(getApplicationContext(), SellerLanguageUtil.getSellerAppLanguageSetting(getApplicationContext()));
        TelephoneInfoHelper.getTelephoneHelper(this);
        this.setContentView(R.layout.activity_app_start);
        // The application has done its start-up work; a saved account resumes its session here.
        AccountInfo savedAccount = BizMember.getInstance().getLoginAccountInfo();
        // Only an account with a non-empty access token enters the session; a null account or an
        // empty token skips this.
        if (savedAccount != null && !TextUtils.isEmpty(savedAccount.accessToken)) {
            UserSession.getInstance().login(getApplicationContext(), savedAccount);
        }
        BizAppUtil.getInstance().appRuntimeInitial(getApplicationContext(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start. Every branch below ends in finish(), except the token refresh, which
        // finishes through its callback.
        judgeLoginType();
    }

    /**
     * 刷新token
     */
    private void refreshAccessToken(String refreshToken) {
        if(mAppLaunchPresenter == null) {
            mAppLaunchPresenter = new AppLaunchPresenter(this);
        }
        // Asynchronous; the result comes back through refreshTokenSuccess or refreshTokenFailed.
        mAppLaunchPresenter.refreshToken(refreshToken);
    }

    @Override
    public void onDestroy() {
        if(mAppLaunchPresenter != null) {
            // Lets the presenter drop this screen before the activity goes away, so a late refresh
            // result does not reach it.
            mAppLaunchPresenter.onViewerDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 是否需要自动登录
     */
    
    private void judgeLoginType() {
        // The account is read before the one-time logout below. That logout clears it for the
        // branches that follow.
        mAccountInfo = BizMember.getInstance().getLoginAccountInfo();

        // The flag is saved before the logout, so the forced logout happens once. Example: the
        // first launch at version code 27 finds the flag false, saves true, logs out and goes to
        // login; the next launch finds it true and skips this.
        if (!LocalAccessor.getInstance().getSavedBoolean("if_first_open_after_version_5_0") && AndroidUtil.getVerCode(getApplicationContext()) >= 27) {
            LocalAccessor.getInstance().saveBoolean("if_first_open_after_version_5_0", true);
            // 新版本首次启动时强制登出，要求重新登陆
            BizMember.getInstance().memberAccountLogout();
            mAccountInfo = null;
        }

        // A null account or an empty access token means there is nothing to log in with.
        if (mAccountInfo == null || TextUtils.isEmpty(mAccountInfo.accessToken)) {
            onNextPageStart("Login");
            startActivity(new Intent(this, LoginMainActivity.class));
            finish();
        } else {
            // Offline, the stored token is used as it is, even if it has timed out; only when
            // online with a timed-out token does the refresh run.
            if (!NetworkUtil.isNetworkConnected()) {
                loginAppByToken();
            } else {
                if (BizMember.getInstance().isAccessTokenTimeout()) {
                    refreshAccessToken(mAccountInfo.refreshToken);
                } else {
                    loginAppByToken();
                }
            }
        }
    }


    /**
     * 
     * 使用accessToken --> 供应商信息入库-->进入主界面
     */
    private void loginAppByToken(){
        // A false result from the session login sends the user to the login page with a toast
        // instead of the main screen.
        if (UserSession.getInstance().onLogin(getApplicationContext(), mAccountInfo)) {

            BizMember.getInstance().initLoginAccountWithOutRefreshToken();
            // aliId goes in as the user id and loginId as the nick.
            initTrackLoginUserInfo(mAccountInfo.aliId, mAccountInfo.loginId);
            enterMainActivity();
        } else {
            logoutToLoginPage();
        }
    }

    private void initTrackLoginUserInfo(String userId,String userNick) {
        // Tracking is set only when the user id is not blank.
        if(StringUtil.isNotBlank(userId)) {
            BusinessTrackInterface.getInstance().onUserUpdate(userNick, userId);
            AliMotuUtil.setMotuCrashUserNick(userNick);
        }
    }

    private void logoutToLoginPage() {
        // The toast is shown before logging out and leaving, so it appears over the next screen.
        UIHelper.showToastAsCenterForLong(this, getString(R.string.token_is_null));
        BizMember.getInstance().memberAccountLogout();
        onNextPageStart("Login");
        FlowUtil.launchLogin(this);
        finish();
    }

    /**
     * Called by the presenter; it logs in with the mAccountInfo read earlier in judgeLoginType.
     */
    public void refreshTokenSuccess() {
        loginAppByToken();
    }

    public void refreshTokenFailed() {
        logoutToLoginPage();
    }

    /**
     * 进入首页
     */
    private void enterMainActivity() {
        // The page-start mark is only recorded when the launch reports success, but this screen
        // finishes either way.
        if (FlowUtil.launchMainActivity(this, getIntent())) {
            onNextPageStart("HomePage");
        }

        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the launch screen cannot be left with back; every other key
        // returns false without reaching the base handler.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            return true;
        }
        return false;
    }

    protected boolean isHotpatchCheckActivity() {
        return false;
    }


}
