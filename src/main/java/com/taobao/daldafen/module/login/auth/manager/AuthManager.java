/*
 * Handles account logout and one remote login switch. handleConfig reads the "jdy_offline" Orange
 * namespace and stores the "jdyLogin2" flag in shared preferences, and the static isNeedLoginJdy
 * reads it back, defaulting to true. The logout methods look up the online account, then dispatch
 * bundle logout, run the pre-logout callback, notify AuthLifeCycleCenter, sync the IM logout and
 * call logoutJDY for the account-manager logout and optional token removal. When
 * queryAccountList(2, 1) then comes back null or empty, they dispatch logout-all and the
 * post-logout callback. unifyLogin registers the config listener and returns a LoginResult, and
 * one shared instance is reached through getInstance.
 */
package com.taobao.daldafen.module.login.auth.manager;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ali.user.mobile.utils.SharedPreferencesUtil;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * FileName: AuthManager
 * Description: Unified Login Management
 */
public class AuthManager {

    /**
     * TAG
     */
    private static final String TAG = "AuthManager";

    /**
     * config manager
     */
    protected ConfigManager mConfigManager = ConfigManager.getInstance();

    /**
     * account manager
     */
    protected AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * db provider
     */
    private DBProvider dbProvider = DBManager.getDBProvider();

    /**
     * 是否降级
     */
    private volatile boolean JDY_LOGIN_DOWNGRADE = false;

    /**
     * 降级有效时间
     */
    private static final long jdyDowngradeExpired = 24 * 60 * 60 * 1000L;

    /**
     * 上次降级的时间
     */
    private long jdyDowngradeTime;

    /**
     * 胶东洋登录是否降级的ka值
     */
    private static final String JDY_IS_LOGIN = "jdyLogin2";

    /**
     * 降级orange配置的key值
     */
    private static final String JDY_OFFLINE = "jdy_offline";

    private Context mContext = AppContext.getInstance().getContext();

    /**
     * whether the jdy_offline config listener has been registered
     */
    private boolean mJdyListenerRegistered;

    /**
     * 处理orange 配置参数
     *
     * @param configMap
     */
    private void handleConfig(Map<String, String> configMap) {
        // Only the "jdyLogin2" key is acted on. A map without it leaves the stored preference as
        // it was, and the map is tracked in either case. A null map makes containsKey throw, which
        // the catch below tracks, and nothing is stored then.
        try {
            if (configMap.containsKey(JDY_IS_LOGIN)) {
                // The comparison is exact and case-sensitive: "false" stores false, while "False",
                // "0" or a null value all store true.
                if ("false".equals(configMap.get(JDY_IS_LOGIN))) {
                    SharedPreferencesUtil.saveData(
                            SourcingBase.getInstance().getApplicationContext(),
                            JDY_IS_LOGIN, false);
                    Log.e("jdy_offline_configMap", configMap.toString());
                } else {
                    SharedPreferencesUtil
                            .saveData(
                                    SourcingBase.getInstance().getApplicationContext(),
                                    JDY_IS_LOGIN, true);
                }
            }
            BusinessTrackInterface.getInstance().onResponseEvent(
                    new UTPageTrackInfo(JDY_OFFLINE),
                    "jdy_offline_configMap",
                    new TrackMap("isLogin", configMap.toString()));
        } catch (Exception e) {
            // Any exception from reading the map or writing the preference ends here, so a bad
            // config never reaches the caller. It only produces this log line and a tracking
            // event.
            Log.e("jdy_offline_exception", e.toString());
            BusinessTrackInterface.getInstance().onResponseEvent(
                    new UTPageTrackInfo(JDY_OFFLINE),
                    "jdy_offline_exception", new TrackMap("isLogin", e.toString()));
        }
    }

    /**
     * 初始化胶东洋登录 Orange 的配置
     */
    private void initJdyLoginConfig() {

        // Takes a synchronous snapshot of the namespace before the listener exists. It is applied
        // at the end of this method so the preference reflects the current config even when no
        // update ever fires.
        Map<String, String> configMap = OrangeConfig.getInstance()
                                                    .getConfigs(JDY_OFFLINE);
        OConfigListener oConfigListener = new OConfigListener() {

            @Override
            public void onConfigUpdate(String namespace,
                                       Map<String, String> configMap) {

                // The map handed to the callback is ignored and the configs are read again from
                // OrangeConfig for this namespace. Updates for any other namespace are skipped.
                if (TextUtils.equals(JDY_OFFLINE, namespace)) {
                    AuthManager.this.handleConfig(OrangeConfig.getInstance()
                                                              .getConfigs(namespace));
                }
            }
        };
        String[] autoLoginCheckCfgNames = {JDY_OFFLINE};

        // The lock on this and the flag mean that concurrent or repeated calls register the
        // listener at most once. On later calls the newly built listener object is simply dropped.
        synchronized (this) {
            if (!mJdyListenerRegistered) {
                OrangeConfig.getInstance().registerListener(autoLoginCheckCfgNames,
                        oConfigListener, false);
                mJdyListenerRegistered = true;
            }
        }

        // Runs on every call, including when the listener was already registered, so each
        // unifyLogin refreshes the stored switch from the latest snapshot.
        handleConfig(configMap);
    }

    /**
     * Returns true when nothing is stored. If the read throws, including when the stored value is
     * not a Boolean and the cast fails, it also returns true and tracks the exception. Every call
     * logs and tracks the value it returns.
     */
    public static boolean isNeedLoginJdy() {
        // 写一个开关,如果false，直接退出
        boolean isLoginKa;
        try {
            isLoginKa = (Boolean) SharedPreferencesUtil.getData(
                    SourcingBase.getInstance().getApplicationContext(),
                    JDY_IS_LOGIN, true);
        } catch (Exception e) {
            isLoginKa = true;
            ImLog.eLogin("jdy_isLogin_exception", e.toString());
            BusinessTrackInterface.getInstance().onResponseEvent(
                    new UTPageTrackInfo(JDY_OFFLINE),
                    "jdy_isLogin_exception", new TrackMap("getSpException", e.toString()));
        }
        ImLog.eLogin("jdy_offline_isLogin", String.valueOf(isLoginKa));
        BusinessTrackInterface.getInstance().onResponseEvent(
                new UTPageTrackInfo(JDY_OFFLINE),
                "jdy_offline_isLogin",
                new TrackMap("isLogin", String.valueOf(isLoginKa)));
        return isLoginKa;
    }

    /**
     * @return auto login bundle of the fore account, or an empty bundle
     */
    public Bundle checkAndGetRecoverBundle() {

        // For the foreground account it builds an auto-login bundle with login_mode 2, use_token
        // true and the account's own site. With no foreground account it returns an empty Bundle
        // rather than null, so callers can test with isEmpty.
        final Account foreAccount = mAccountManager.getForeAccount();
        if (foreAccount != null) {
            return genAutoLoginBundle(foreAccount, 2, true,
                    foreAccount.getWWSiteDomain());
        }
        return new Bundle();
    }

    /**
     * Returns null for a null account, and otherwise copies the account identity and login flags
     * into fresh bundle keys. For example, site "x" gives wwsite "x", while a null or blank site
     * leaves the default string set below.
     */
    public Bundle genAutoLoginBundle(Account account, int login_mode, boolean bUsetoken, String site) {
        if (account == null) {
            return null;
        }
        final Bundle data = new Bundle();

        data.putInt("login_mode", login_mode);
        data.putLong("userId", account.getUserId());
        data.putString("un", account.getNick());
        data.putString("uln", account.getLongNick());
        data.putBoolean("use_token", bUsetoken);
        data.putBoolean("rm", account.isRememberMe());
        // alw is true only when getAutoLoginWW() is 1. A null value or any other number gives
        // false.
        data.putBoolean("alw", account.getAutoLoginWW() == null ? false : account.getAutoLoginWW() == 1 ? true : false);
        data.putString("wwsite", "enaliint");
        String sse = site;
        if (!StringUtils.isBlank(sse)) {
            data.putString("wwsite", sse);
        }
        return data;
    }

    /**
     * logout specific account
     *
     * @param useId    account id
     * @param delToken delete token
     * @return true: logout done
     * @deprecated Use {@link #logoutCurrentAccount(String, boolean)}来退出当前账号
     */
    @Deprecated
    public boolean logout(String useId, boolean delToken) {
        // Passes a null TrackFrom so that the three-argument logout creates its own
        // "AuthManager_logout" track node.
        return logout(useId, delToken, null);
    }

    /**
     * logout specific account (Must be the user's account)
     *
     * @param useId    account id
     * @param delToken delete token
     * @return true: logout done, false: logout failed
     */
    public boolean logoutCurrentAccount(String useId, boolean delToken) {
        // An empty id returns true with nothing done. Otherwise the given account is logged out
        // first. Each account from queryAccountList(1) then gets logout work on a background
        // thread, with a wait of up to 10 seconds before the logout-all handlers run.
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "logoutCurrentAccount-> accountId:" + useId
                    + ",cleanToken:" + delToken);
        }
        if (StringUtils.isEmpty(useId)) {
            return true;
        }
        // This single TrackFrom goes to logout, which adds a "logout" node to it, and is then
        // reused by every background syncLogout call. All of them therefore share one node chain.
        final TrackFrom trackFrom = new TrackFrom("AuthManager_logoutCurrentAccount");
        if (logout(useId, delToken, trackFrom)) {
            List<Account> accountList = mAccountManager
                    .queryAccountList(1);
            if (accountList == null || accountList.isEmpty()) {
                return true;
            }

            // The latch is sized to the list, and each task counts down in its finally block, so a
            // task that throws still releases the wait.
            CountDownLatch lock = new CountDownLatch(accountList.size());
            for (final Account needLogout : accountList) {
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BundleManager.getInstance().dispatchLogout(needLogout);
                            if (LoginModule.getLoginCallback() != null) {
                                LoginModule.getLoginCallback().execPreLogoutCallback(needLogout,
                                        true);
                            }
                            IOpenImService openImSvr = ServiceManager.getInstance().getService(IOpenImService.class);
                            if (openImSvr != null) {
                                // OpenIM sync logout
                                openImSvr.syncLogout(needLogout.getLongNick(), 0, trackFrom);
                            }
                            // notify account's logout
                            AuthLifeCycleCenter.getInstance().notifyAccountLogout(needLogout);
                        } finally {
                            lock.countDown();
                        }
                    }
                }, "loginCallback", true);
            }
            try {
                // The boolean result of await is ignored. After 10 seconds, or on interruption,
                // execution continues even if some tasks are still running.
                lock.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ImLog.eLogin(TAG, e.getMessage());
            }

            // Here logout-all is dispatched unconditionally once any account list was processed,
            // unlike the three-argument logout, which first checks queryAccountList(2, 1).
            BundleManager.getInstance().dispatchLogoutAll();
            if (LoginModule.getLoginCallback() != null) {
                LoginModule.getLoginCallback().execPostLogoutAllCallback();
            }

            return true;
        }
        return false;
    }

    /**
     * 登出胶东洋账号
     *
     * @param userId   -待登出的账号信息
     * @param delToken -登出后是否不可自动登录
     * @return true
     */
    public boolean logoutJDY(String userId, boolean delToken) {
        // Always returns true. The account-manager logout runs even for an empty id. The
        // auto-login token is cleared only when delToken is set and the id is non-empty, keyed by
        // the raw user id that UserNickHelper derives.
        mAccountManager.logout(userId);
        if (delToken && !TextUtils.isEmpty(userId)) {
            mAccountManager.cleanAutoLoginToken(UserNickHelper.getRawUserID(userId));
        }
        return true;
    }

    /**
     * logout specific account
     *
     * @param useId    account id
     * @param delToken delete token
     * @return true: logout successfully, false: account is not online
     */
    public boolean logoutWithCallbackSerial(String useId, boolean delToken) {
        // Follows the same sequence as the three-argument logout but calls the serial callback
        // variants. It passes whether the account is the foreground one rather than the negation.
        // For an account that is not online it returns false without clearing any token.
        if (StringUtils.isEmpty(useId)) {
            return true;
        }

        Account tAccount = mAccountManager.getOnlineAccount(useId);
        if (tAccount != null) {
            // useId is compared with the foreground account's long nick, so a match only happens
            // when the caller passes a long nick.
            boolean isForeAccount = StringUtils.equals(useId, mAccountManager.getForeAccountLongNick());

            BundleManager.getInstance().dispatchLogout(tAccount);
            if (LoginModule.getLoginCallback() != null) {
                LoginModule.getLoginCallback().execPreLogoutCallbackSerial(tAccount, isForeAccount);
            }

            // notify account's logout
            AuthLifeCycleCenter.getInstance().notifyAccountLogout(tAccount);
            IOpenImService openImSvr = ServiceManager.getInstance().getService(IOpenImService.class);
            if (openImSvr != null) {
                // OpenIM sync logout
                openImSvr.syncLogout(useId, 0, new TrackFrom("AuthManagerlogoutWithCallbackSerial"));
            }

            // logout jdy
            logoutJDY(useId, delToken);

            // 如果所有账号已经无用户登录
            List<Account> openIMAccount = mAccountManager.queryAccountList(2, 1);
            // Logout-all runs only when this query returns null or an empty list after the account
            // has been logged out.
            if (openIMAccount == null || openIMAccount.isEmpty()) {
                BundleManager.getInstance().dispatchLogoutAll();
                if (LoginModule.getLoginCallback() != null) {
                    LoginModule.getLoginCallback().execPostLogoutAllSerial();
                }
            }
            return true;
        }
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, useId + " is not online, logout failed.");
        }
        return false;
    }


    /**
     * logout specific account
     *
     * @param useId     account id
     * @param delToken  delete token
     * @param trackFrom trackFrom
     * @return true: logout done
     */
    public boolean logout(String useId, boolean delToken, @Nullable TrackFrom trackFrom) {
        // A null trackFrom gets a fresh "AuthManager_logout" node. Otherwise a "logout" node is
        // added to the caller's object, which is then passed on to syncLogout.
        if (trackFrom == null) {
            trackFrom = new TrackFrom("AuthManager_logout");
        } else {
            trackFrom.addNode("logout");
        }

        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "logout accountId=" + useId + ",delAcc=" + delToken + ",trackFrom=" + trackFrom);
        }
        if (StringUtils.isEmpty(useId)) {
            return true;
        }

        // Only an account that getOnlineAccount finds goes through the full dispatch and
        // notification sequence. Any other id takes the else branch.
        Account tAccount = mAccountManager.getOnlineAccount(useId);
        if (tAccount != null) {
            // Example: when useId equals the foreground long nick this is false, and the
            // pre-logout callback receives false.
            boolean isNotForeAccount = !StringUtils.equals(useId, mAccountManager.getForeAccountLongNick());
            BundleManager.getInstance().dispatchLogout(tAccount);
            if (LoginModule.getLoginCallback() != null) {
                LoginModule.getLoginCallback().execPreLogoutCallback(tAccount, isNotForeAccount);
            }

            // notify account's logout
            AuthLifeCycleCenter.getInstance().notifyAccountLogout(tAccount);
            IOpenImService openImSvr = ServiceManager.getInstance().getService(IOpenImService.class);
            if (openImSvr != null) {
                // OpenIM sync logout
                openImSvr.syncLogout(useId, 0, trackFrom);
            }

            // logout jdy
            boolean result = logoutJDY(useId, delToken);

            // 如果所有账号已经无用户登录
            List<Account> openIMAccount = mAccountManager.queryAccountList(2, 1);
            // Logout-all and the post-logout callback fire only when no account comes back from
            // queryAccountList(2, 1) after this logout.
            if (openIMAccount == null || openIMAccount.isEmpty()) {
                BundleManager.getInstance().dispatchLogoutAll();
                if (LoginModule.getLoginCallback() != null) {
                    LoginModule.getLoginCallback().execPostLogoutAllCallback();
                }
            }
            // result comes from logoutJDY, which returns true in every case.
            return result;
        } else {
            // An account that is not online still has its auto-login token cleared when delToken
            // is set. This branch then returns true, whereas logoutWithCallbackSerial returns
            // false for the same case.
            if (delToken && !TextUtils.isEmpty(useId)) {
                mAccountManager.cleanAutoLoginToken(UserNickHelper.getRawUserID(useId));
            }

            ImLog.eLogin(TAG, useId + " is not online, logout failed.");
            return true;
        }
    }

    /**
     * reset account database and login page flag
     */
    public void resetAccountLoginType() {
        //清空旧账号表
        dbProvider.resetDatabase("qianniudb_tag");
        //设置登录页标志位
        PriviVel.getGlobalSharedPreferences(AppContext.getInstance().getContext()).edit().putInt("kv_pre_login_page", 2).apply();
    }

    /**
     * @param params login params
     * @return result
     */
    public LoginResult unifyLogin(Bundle params) {
        // Runs before the null check, so the listener is registered once and config applied on
        // every call, even with null params.
        initJdyLoginConfig();
        // With null params the method returns null, but only after the config has been
        // initialised. For non-null params the bundle is never read, and the result keeps its
        // LOGIN_FAILED status and a null object.
        if (params == null) {
            return null;
        }

        LoginResult result = new LoginResult();

        // This "not login" event is tracked once for every call with non-null params.
        BusinessTrackInterface.getInstance().onResponseEvent(
                new UTPageTrackInfo(JDY_OFFLINE),
                "jdy_login_is_login", new TrackMap("isLogin", "not login"));
        return result;
    }

    /**
     * Holds a status code (111 success, 112 failed, 113 check code) and an optional payload. The
     * status starts as LOGIN_FAILED until a caller changes it.
     */
    public static class LoginResult {

        public static final int LOGIN_SUCCESS = 111;
        public static final int LOGIN_FAILED = 112;
        public static final int NEED_CHECKCODE = 113;

        public int status = LOGIN_FAILED;
        public Object object;

        @Override
        public String toString() {
            return "LoginResult{" +
                    "object=" + object +
                    ", status=" + status +
                    '}';
        }
    }


    public static class SingletonHolder {
        /**
         * The JVM's class initialisation creates the instance once, on the first getInstance call.
         * Creating it also takes ConfigManager, AccountManager, the DB provider and the app
         * context from their own singletons.
         */
        private static final AuthManager sInstance = new AuthManager();

        private SingletonHolder() {
        }
    }

    public static AuthManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Delegates to AccountManager, which clears the session for this user id, cached data
     * included.
     */
    public void cleanSession(long userId) {
        mAccountManager.cleanSessionIncludeCache(userId);
    }

}
