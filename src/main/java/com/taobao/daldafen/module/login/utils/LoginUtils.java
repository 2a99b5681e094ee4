/*
 * Static helpers for the login module. They map an account to its site or domain code and decide
 * whether IM auto-login applies. They also turn scanned login URLs into a QR scan screen,
 * normalise login ids, send permission-guarded broadcasts and store the guest-mode switch. For the
 * site helpers, a stored Account wins and the AliUser data provider's current site is the fallback
 * for unknown ids.
 */
package com.taobao.daldafen.module.login.utils;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.login4android.constants.LoginUrlConstants;
import com.taobao.login4android.scan.QrScanActivity;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginManager;

/**
 * 登录工具类
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";

    public static final String SITE_ENALIINT = "enaliint";

    /**
     * 获取登录用户的域名
     *
     * @param accountId 帐号id
     * @return 站点4返回"3"，站点3返回"2"，其它返回"1"
     */
    public static String getLoginUserDomain(long accountId) {
        // Worked values: an account on site 4 gives "3", site 3 gives "2", and any other site
        // (such as 1 or 0) gives "1". With no stored account, the data provider's current site is
        // mapped the same way.
        int site;
        Account profile = AccountManager.getInstance().getAccount(accountId);
        if (profile != null) {
            site = profile.getUserSite();
        } else {
            site = DataProviderFactory.getDataProvider().getSite();
        }

        String domain;
        if (site == 4) {
            domain = "3";
        } else if (site == 3) {
            domain = "2";
        } else {
            domain = "1";
        }
        return domain;
    }

    /**
     * 获取登录用户的国家站点
     *
     * @param accountId 用户帐号
     * @return 用户站点
     */
    public static String getUserSite(long accountId) {
        String userSite;
        Account profile = AccountManager.getInstance().getAccount(accountId);
        if (profile != null) {
            // For a known account the stored site number is turned into text, for example 4
            // becomes "4". The else branch does the same with the data provider's current site.
            userSite = String.valueOf(profile.getUserSite().intValue());
        } else {
            int site = DataProviderFactory.getDataProvider().getSite();
            userSite = String.valueOf(site);
        }
        return userSite;
    }


    /**
     * Auto-login to IM applies only when the account's stored status code matches ONLINE or
     * HIDDEN. A null account, a null code or any other code gives false, and the non-null cases
     * are logged only when ImLog.debug() is true.
     */
    public static boolean isAutoLoginWW(Account account) {
        if (account == null) {
            ImLog.eLogin(TAG, "isAutoLoginWW false. account null");
            return false;
        }

        Integer code = account.getAutoLoginWW();
        if (code == null) {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG, "isAutoLoginWW false. autoLoginWW null. account=" + account.getNick());
            }
            return false;
        }

        // The code is compared by its int value against the two enum codes, so any other
        // WWOnlineStatus value counts as no auto-login.
        boolean b = code.intValue() == WWOnlineStatus.ONLINE.getCode()
                || code.intValue() == WWOnlineStatus.HIDDEN.getCode();
        if (b) {
            if (ImLog.debug()) {
                ImLog.dLogin(TAG, "isAutoLoginWW true. account=" + account.getNick() + ",code=" + code);
            }
        } else {
            if (ImLog.debug()) {
                ImLog.eLogin(TAG, "isAutoLoginWW false. account=" + account.getNick() + ",code=" + code);
            }
        }

        return b;
    }


    //是否登录二维码,阿里系APP
    public static boolean isLoginUrl(String url) {
        // Despite the query-style name, a match has side effects: the foreground account's session
        // is restored and QrScanActivity is started with the URL. The Alibaba-specific check runs
        // first and also tags the scene "alibaba_web". The common-URL branch omits that scene.
        if (LoginUrlConstants.isAlibabaScanUrl(url)) {
            recoverSession();
            Intent intent = new Intent(AppContext.getInstance().getContext(), QrScanActivity.class);
            intent.putExtra("key_scanParam", url);
            intent.putExtra("key_scanScene", "alibaba_web");
            // The intent is started from the application context rather than an activity, which is
            // why NEW_TASK is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
            return true;
        } else if (LoginUrlConstants.isCommonScanUrl(url)) {
            recoverSession();
            Intent intent = new Intent(AppContext.getInstance().getContext(), QrScanActivity.class);
            intent.putExtra("key_scanParam", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Adds the "enaliint" prefix to an id that lacks it, trimming the id before prefixing. For
     * example, "abc " becomes "enaliintabc", while "enaliintabc" is returned unchanged. Null and
     * empty input come back as given.
     */
    public static String loginId2EnAliIntLongId(String loginId) {
        if (!TextUtils.isEmpty(loginId) && !loginId.startsWith(SITE_ENALIINT)) {
            return SITE_ENALIINT + loginId.trim();
        }
        return loginId;
    }

    //recoverSession,直接打开扫码页面的情况
    public static void recoverSession() {
        // Without a foreground account there is no session to restore, so nothing happens.
        AccountEntity account = AccountManager.getInstance().getForeAccount();
        if (account == null) {
            return;
        }
        LoginManager.recoverSessionManager(String.valueOf(account.getUserId()));
    }

    /**
     * 数据同步广播
     */
    public static void sendSyncBroadcast(Context context, Intent intent) {
        // Only receivers holding this permission get the broadcast.
        context.sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
    }

    /**
     * 设置访客登录模式开关
     */
    public static void setGuestLoginMode(boolean isOpen) {
        // Stores the flag under "guest_login_mode" in the global preferences, then sends a
        // monitoring event whose "guestLogin" value is "true" or "false".
        PriviVel.global().putBoolean("guest_login_mode", isOpen);
        // 记录打开和关闭的数量
        MonitorTrackInterface.getInstance().sendCustomEvent("setGuestLoginModeMonitor", new TrackMap("guestLogin", isOpen ? "true" : "false"));
    }
}
