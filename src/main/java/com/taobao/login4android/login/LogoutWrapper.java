/*
 * Logs the user out: logout sends the logout request, optionally clears the stored session list,
 * and then clears the local login state. Clearing removes the stored session model and tokens,
 * resets session and auto-login info, and broadcasts NOTIFY_LOGOUT. isNotifyLogout is reset at the
 * start of each synchronized logout call and set after clearing, so logoutClean clears the state
 * once per logout call; clearLoginInfo can also be called directly.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.logout.LogoutBusiness;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;

public class LogoutWrapper {
    public static final String TAG = "login.logoutWrapper";
    /**
     * Guards logoutClean; it is only written inside the synchronized logout path and by
     * logoutClean.
     */
    private static boolean isNotifyLogout;

    public static void clearLoginInfo(String userId) {
        LoginTLogAdapter.d(TAG, "clearLoginInfo");

        // Failures while clearing storage or the session are only printed, so the event trace,
        // cookie-refresh reset and logout broadcast still run.
        try {
            SecurityGuardManagerWraper.removeSessionModelFromFile(userId);

            Login.session.setSsoToken(null);
            Login.session.setOneTimeToken(null);
            Login.session.clearSessionInfo();
            Login.session.clearAutoLoginInfo();
            LoginTLogAdapter.e(TAG, "clear sessionInfo in LoginController.clearLoginInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Login.session.appendEventTrace(", " + "EVENT:USER_LOGOUT");
        LoginStatus.setLastRefreshCookieTime(0);
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT);
        LoginTLogAdapter.d(TAG, "logout finish");

    }

    /**
     * 退出登录的流程
     *
     * @param isNeedEmptySessionList 是否需要清空session列表
     */
    public static synchronized void logout(final int site, String loginToken, String sid, String userId,
                                           final boolean isNeedEmptySessionList) {
        // Reset first so the logoutClean call below clears the state on this call, even if an
        // earlier logout already set the flag.
        isNotifyLogout = false;

        // 1,网络请求
        LogoutBusiness logoutBusiness = new LogoutBusiness();
        // The request runs on the calling thread, and local cleanup only starts once it returns.
        logoutBusiness.logout(site, loginToken, sid, userId);
        if (isNeedEmptySessionList) {
            emptySessionList();
        }
        logoutClean(userId);
    }

    private static void logoutClean(String someId) {
        if (isNotifyLogout == false) {
            clearLoginInfo(someId);
            isNotifyLogout = true;
        }
    }

    public static void emptySessionList() {
        SecurityGuardManagerWraper.emptySessionListFromFile();
    }
}
