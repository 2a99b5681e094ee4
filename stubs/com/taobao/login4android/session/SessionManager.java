// Stand-in for the Taobao login SDK's session store (com.taobao.login4android.session): keeps the
// session fields the program writes, in memory, for the process. A session is valid while it has a
// sid and its expiry time (seconds) has not passed.
package com.taobao.login4android.session;

import android.content.Context;
import android.util.Log;

public class SessionManager {
    private static SessionManager instance;

    private String sid;
    private long sessionExpiredTime;
    private String userId;
    private String nick;
    private String loginToken;
    private String ssoToken;
    private String oneTimeToken;
    private String[] externalCookies;
    private final StringBuilder eventTrace = new StringBuilder();

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public synchronized boolean checkSessionValid() {
        return sid != null && (sessionExpiredTime <= 0 || sessionExpiredTime * 1000 > System.currentTimeMillis());
    }

    public synchronized void setSid(String sid) {
        this.sid = sid;
    }

    public synchronized String getSid() {
        return sid;
    }

    public synchronized void setSessionExpiredTime(long seconds) {
        this.sessionExpiredTime = seconds;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setNick(String nick) {
        this.nick = nick;
    }

    public synchronized String getNick() {
        return nick;
    }

    public synchronized void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public synchronized void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public synchronized void setOneTimeToken(String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }

    /** Domains that share the sign-in cookies: none without a sign-in service. */
    public String[] getSsoDomainList() {
        return new String[0];
    }

    public synchronized void injectExternalCookies(String[] cookies) {
        this.externalCookies = cookies;
    }

    /** Cookies live in the platform's cookie store; there is nothing of the stand-in's to restore. */
    public void recoverCookie() {
    }

    public synchronized void clearSessionInfo() {
        sid = null;
        sessionExpiredTime = 0;
        userId = null;
        nick = null;
        externalCookies = null;
    }

    public synchronized void clearAutoLoginInfo() {
        loginToken = null;
        ssoToken = null;
        oneTimeToken = null;
    }

    /** The events appended so far, in order. */
    public synchronized String getEventTrace() {
        return eventTrace.toString();
    }

    public synchronized void appendEventTrace(String event) {
        eventTrace.append(event);
        Log.d("SessionManager", event);
    }

    /**
     * Writes the session's cookies for each of the given sites into the app's cookie store (the
     * web views' store); nothing is sent anywhere.
     */
    public synchronized void injectCookie(String[] urls, String[] cookies) {
        if (urls == null || cookies == null) {
            return;
        }
        try {
            android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
            for (String url : urls) {
                for (String cookie : cookies) {
                    if (url != null && cookie != null) {
                        manager.setCookie(url, cookie);
                    }
                }
            }
            manager.flush();
        } catch (RuntimeException e) {
            Log.w("SessionManager", "cookie store unavailable: " + e.getMessage());
        }
    }
}
